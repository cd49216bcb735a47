// Stand-in for the vendor's ExpandableRecyclerView module (com.xbl.expandablerecyclerview), which no registry
// here serves: a RecyclerView adapter showing parent rows, each followed by its children while expanded.
package com.xbl.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xbl.expandablerecyclerview.model.ParentListItem;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    private final List<? extends ParentListItem> parentItemList;
    private final Map<ParentListItem, Boolean> expanded = new IdentityHashMap<>();

    public ExpandableRecyclerAdapter(List<? extends ParentListItem> parentItemList) {
        this.parentItemList = parentItemList;
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, ParentListItem parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, Object childListItem);

    public int getParentItemViewType(int parentPosition) {
        return TYPE_PARENT;
    }

    public int getChildItemViewType(int parentPosition, int childPosition) {
        return TYPE_CHILD;
    }

    public boolean isParentViewType(int viewType) {
        return viewType == TYPE_PARENT;
    }

    /** Row at a flat position: {parentPosition, childPosition}, childPosition -1 for the parent row. */
    private int[] locate(int position) {
        int flat = 0;
        for (int p = 0; p < parentItemList.size(); p++) {
            if (flat == position) {
                return new int[]{p, -1};
            }
            flat++;
            int children = visibleChildCount(parentItemList.get(p));
            if (position < flat + children) {
                return new int[]{p, position - flat};
            }
            flat += children;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    private boolean isExpanded(ParentListItem item) {
        Boolean state = expanded.get(item);
        return state != null ? state : item.isInitiallyExpanded();
    }

    private int visibleChildCount(ParentListItem item) {
        List<?> children = item.getChildItemList();
        return isExpanded(item) && children != null ? children.size() : 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (ParentListItem item : parentItemList) {
            count += 1 + visibleChildCount(item);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? getParentItemViewType(at[0]) : getChildItemViewType(at[0], at[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return isParentViewType(viewType) ? onCreateParentViewHolder(viewGroup, viewType) : onCreateChildViewHolder(viewGroup, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        final ParentListItem parent = parentItemList.get(at[0]);
        if (at[1] < 0) {
            PVH parentHolder = (PVH) holder;
            parentHolder.onToggle = new Runnable() {
                @Override
                public void run() {
                    toggle(parent, holder.getAdapterPosition());
                }
            };
            onBindParentViewHolder(parentHolder, at[0], parent);
        } else {
            onBindChildViewHolder((CVH) holder, at[0], at[1], parent.getChildItemList().get(at[1]));
        }
    }

    private void toggle(ParentListItem parent, int parentFlatPosition) {
        List<?> children = parent.getChildItemList();
        int count = children == null ? 0 : children.size();
        boolean open = isExpanded(parent);
        expanded.put(parent, !open);
        if (parentFlatPosition == RecyclerView.NO_POSITION) {
            notifyDataSetChanged();
        } else if (open) {
            notifyItemRangeRemoved(parentFlatPosition + 1, count);
        } else {
            notifyItemRangeInserted(parentFlatPosition + 1, count);
        }
    }
}
