/*
 * Shows an expandable list of Object_SchoolSafe_Teacher parents, each expanding to
 * Object_XblAttenceClass children, with one view type for each level. Clicks reported by a child
 * row's holder are routed out through the adapter's OnStringItemClickListener. That listener can
 * be given at construction or replaced later with the setter.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnStringItemClickListener;
import cn.com.obretec.xiaobilin.models.Object_SchoolSafe_Teacher;
import cn.com.obretec.xiaobilin.models.Object_XblAttenceClass;
import cn.com.obretec.xiaobilin.views.Safe_Teacher_ChildViewHolder;
import cn.com.obretec.xiaobilin.views.Safe_Teacher_ParentViewHolder;

import com.xbl.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.xbl.expandablerecyclerview.model.ParentListItem;

import java.util.List;

public class Xiaoyuan_Safe_Teacher_Adapter extends ExpandableRecyclerAdapter<Safe_Teacher_ParentViewHolder, Safe_Teacher_ChildViewHolder> {

    private LayoutInflater inflater;
    /**
     * Read at click time rather than at bind time, so replacing it with the setter also redirects
     * clicks from rows that are already bound; while it is null, clicks are dropped.
     */
    public OnStringItemClickListener mOnStringItemClickListener;

    public Xiaoyuan_Safe_Teacher_Adapter(Context context, @NonNull List<Object_SchoolSafe_Teacher> parentItemList, OnStringItemClickListener onStringItemClickListener) {
        super(parentItemList);
        mOnStringItemClickListener = onStringItemClickListener;
        inflater = LayoutInflater.from(context);
    }

    public void setOnStringItemClickListener(OnStringItemClickListener songClickListener) {
        mOnStringItemClickListener = songClickListener;
    }

    @Override
    public int getChildItemViewType(int parentPosition, int childPosition) {
        // All children use type 3 and all parents use type 1; isParentViewType accepts 0 and 1, so
        // the child type stays outside the parent range.
        return 3;
    }

    @Override
    public boolean isParentViewType(int viewType) {
        return viewType == 0 || viewType == 1;
    }

    @Override
    public int getParentItemViewType(int parentPosition) {
        return 1;
    }

    @Override
    public Safe_Teacher_ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View rootView = inflater.inflate(R.layout.list_item_safe_teacher_parent, parentViewGroup, false);
        return new Safe_Teacher_ParentViewHolder(rootView);
    }

    @Override
    public void onBindParentViewHolder(Safe_Teacher_ParentViewHolder parentViewHolder, int parentPosition, ParentListItem parentListItem) {
        // The cast relies on every parent item being an Object_SchoolSafe_Teacher, as the
        // constructor's parameter type requires.
        Object_SchoolSafe_Teacher teacher = (Object_SchoolSafe_Teacher) parentListItem;
        parentViewHolder.bind(teacher);
    }

    @Override
    public void onBindChildViewHolder(Safe_Teacher_ChildViewHolder childViewHolder, int parentPosition, int childPosition, Object childListItem) {
        Object_XblAttenceClass xblAttenceClass = (Object_XblAttenceClass) childListItem;
        // A new forwarding listener is attached on every bind, and it delegates to the field
        // instead of capturing the field's current value.
        childViewHolder.setOnStringItemClickListener(new OnStringItemClickListener() {
            @Override
            public void onIClick(View view, String stringValue) {
                if (mOnStringItemClickListener != null) {
                    mOnStringItemClickListener.onIClick(view, stringValue);
                }
            }
        });
        childViewHolder.bind(xblAttenceClass);
    }

    @Override
    public Safe_Teacher_ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        View rootView = inflater.inflate(R.layout.list_item_safe_teacher_child, childViewGroup, false);
        return new Safe_Teacher_ChildViewHolder(rootView);
    }
}
