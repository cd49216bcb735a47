/*
 * Shows price options as selectable text views, each with its name and amount, and status 1 marks
 * an option selected. The list passed to the constructor is held directly, not copied. So getList,
 * addAll and clearAll all work on the caller's own list, and the screen updates through
 * notifyDataSetChanged. Taps report the view and its bound position to the listener set through
 * setOnItemClickLitener. Changing the selection is left to the caller.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_SimpleFilter;

import java.util.ArrayList;
import java.util.List;

public class LocalSelectPriceAdapter extends RecyclerView.Adapter<LocalSelectPriceAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, which must be non-null and
     * mutable for addAll and clearAll to work.
     */
    private List<Object_SimpleFilter> items = new ArrayList<>();
    private OnSomeViewClickListener itemClickListener;

    public LocalSelectPriceAdapter(Context context, List<Object_SimpleFilter> items) {
        LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * 获取数据列表
     */
    public List<Object_SimpleFilter> getList() {
        return items;
    }

    /**
     * 追加数据
     */
    public void addAll(List<Object_SimpleFilter> mItems) {
        // A null or empty list does nothing and does not refresh.
        if (mItems != null && !mItems.isEmpty()) {
            this.items.addAll(mItems);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空数据
     */
    public void clearAll() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickLitener(OnSomeViewClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(LocalSelectPriceAdapter.ViewHolder holder, final int position) {
        holder.setDataAndRefreshUI(items.get(position), position);
    }

    @Override
    public LocalSelectPriceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the layout_ attributes on the item layout's root are not applied,
        // and the layout manager supplies default params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.localselectprice_item, null, false);
        return new LocalSelectPriceAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView filterTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            filterTextView = itemView.findViewById(R.id.myButton);
        }

        public void setDataAndRefreshUI(Object_SimpleFilter object, final int position) {
            // Selected state drives the view's selected drawable or colour state. Only status 1
            // counts as selected.
            if (object.getStatus() == 1) {
                filterTextView.setSelected(true);
            } else {
                filterTextView.setSelected(false);
            }

            // The price's name with its amount, e.g. "亲子票 ￥98".
            filterTextView.setText(object.getName() + " ￥" + object.getData());
            // The position is captured when bound, so the click reports where the item sat at its
            // last bind.
            filterTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }
}
