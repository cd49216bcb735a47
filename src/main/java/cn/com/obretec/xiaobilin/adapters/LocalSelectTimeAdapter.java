/*
 * Shows time options as buttons labelled with each option's name, and status 1 marks a button
 * selected. The constructor keeps the caller's list itself, so getList returns that same list, and
 * addAll and clearAll change it and then redraw everything. A button tap sends the view and bound
 * position to the listener set through setOnItemClickLitener. The caller is expected to change
 * statuses and refresh.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_SimpleFilter;

import java.util.ArrayList;
import java.util.List;

public class LocalSelectTimeAdapter extends RecyclerView.Adapter<LocalSelectTimeAdapter.ViewHolder> {

    /**
     * Replaced by the constructor's list, which must be non-null and mutable for addAll and
     * clearAll.
     */
    private List<Object_SimpleFilter> items = new ArrayList<>();
    private OnSomeViewClickListener itemClickListener;

    public LocalSelectTimeAdapter(Context context, List<Object_SimpleFilter> items) {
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
        // Null or empty input is ignored and no notification is sent.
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

    /**
     * 上面完成对集合数据的基本操作，下面进行itemView的操作。
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickLitener(OnSomeViewClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(LocalSelectTimeAdapter.ViewHolder holder, final int position) {
        holder.setDataAndRefreshUI(items.get(position), position);
    }

    @Override
    public LocalSelectTimeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_ attributes are dropped and the layout
        // manager's defaults apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.localselecttime_item, null, false);
        return new LocalSelectTimeAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private Button button;

        public ViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.myButton);
        }

        public void setDataAndRefreshUI(Object_SimpleFilter object, final int position) {
            // Only status 1 marks the button selected. Any other value clears the mark, which also
            // resets a recycled button.
            if (object.getStatus() == 1) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
            button.setText(object.getName());
            // Replaced on every bind so the captured position belongs to the current item. Taps
            // are dropped while no listener is set.
            button.setOnClickListener(new View.OnClickListener() {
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
