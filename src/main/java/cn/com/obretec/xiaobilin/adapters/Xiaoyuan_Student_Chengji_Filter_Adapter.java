/*
 * Lists filter choices as buttons in a RecyclerView and marks a button selected when its filter's
 * status is 1. A tap is passed to the OnFilterViewClickListener with the row position and the
 * adapter's filterIndex value. The adapter works on the list passed to its constructor, so addAll
 * and clearAll change that same list, and getList returns it.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnFilterViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_SimpleFilter;

import java.util.ArrayList;
import java.util.List;

public class Xiaoyuan_Student_Chengji_Filter_Adapter extends RecyclerView.Adapter<Xiaoyuan_Student_Chengji_Filter_Adapter.ViewHolder> {
    private List<Object_SimpleFilter> filters = new ArrayList<>();
    private OnFilterViewClickListener filterClickListener;
    private int filterIndex;

    public Xiaoyuan_Student_Chengji_Filter_Adapter(Context context, List<Object_SimpleFilter> filters) {
        LayoutInflater.from(context);
        // The caller's list replaces the initial empty ArrayList, so no copy is made.
        this.filters = filters;
    }

    public void addAll(List<Object_SimpleFilter> filters) {
        // A null or empty argument is ignored and triggers no refresh.
        if (filters != null && !filters.isEmpty()) {
            this.filters.addAll(filters);
            notifyDataSetChanged();
        }
    }

    public void clearAll() {
        filters.clear();
        notifyDataSetChanged();
    }

    public List<Object_SimpleFilter> getList() {
        return this.filters;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private Button filterButton;

        public ViewHolder(View itemView) {
            super(itemView);
            filterButton = (Button) itemView.findViewById(R.id.myButton);

        }

        public void setDataAndRefreshUI(final Object_SimpleFilter simpleFilter, final int position) {
            // Status 1 selects the button; any other value, such as 0 or 2, deselects it, which
            // also clears the state left by a recycled row.
            if (simpleFilter.getStatus() == 1) {
                filterButton.setSelected(true);
            }
            else {
                filterButton.setSelected(false);
            }
            filterButton.setText(simpleFilter.getName());
            // A new click listener is set on each bind, so the captured position matches the row
            // currently shown.
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (filterClickListener != null) {
                        filterClickListener.onItemClick(view, position, filterIndex);
                    }
                }
            });
        }
    }

    // 创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cwpop_student_chengji_filter_item, null, false);
        ViewHolder vh = new ViewHolder(itemView);
        return vh;
    }

    // 将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.setDataAndRefreshUI(filters.get(position), position);
    }


    // 获取数据的数量
    @Override
    public int getItemCount() {
        // Counts the shared list, so changes made to it outside addAll or clearAll do not appear
        // until notifyDataSetChanged is called.
        return filters.size();
    }

    // 设置item的监听事件的接口
    public void setOnFilterViewClickLitener(OnFilterViewClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }
}
