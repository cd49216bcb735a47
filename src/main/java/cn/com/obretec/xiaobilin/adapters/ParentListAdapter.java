/*
 * Shows parent accounts as cards, each with the parent's name. The constructor appends the given
 * list to the base adapter's item list, and binding casts each entry back to ParentBaseInfo for
 * its holder. A tap on a card goes through the holder's click listener to the listener set through
 * setOnMyRecyclerItemClickListener, along with the view and position.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.ParentBaseInfo;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class ParentListAdapter extends BaseWrapperRecyclerAdapter {

    /**
     * Null until set. Taps are ignored while it is null.
     */
    private OnMyRecyclerItemClickListener itemClickListener;

    public ParentListAdapter(ArrayList<ParentBaseInfo> langList, Context con) {
        appendToList(langList);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SchoolViewHolder langViewHolder = (SchoolViewHolder) holder;
        // Relies on every stored entry being a ParentBaseInfo, as the constructor's list is.
        langViewHolder.setDataAndRefreshUI((ParentBaseInfo) mItemList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wode_qinziaccoutlist_card, parent, false);
        return new SchoolViewHolder(view);
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        itemClickListener = listener;
    }

    public class SchoolViewHolder extends ClickableViewHolder {
        private TextView nameView;

        public SchoolViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.qinziaccoutcard_name_tv);

            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Read when the tap happens, so a listener set later still takes effect.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
            addOnItemViewClickListener();
        }

        public void setDataAndRefreshUI(final ParentBaseInfo object, final int position) {
            // Only the name is shown, so this is the only view that needs resetting when a holder
            // is reused.
            nameView.setText(object.getParentName());
        }
    }
}
