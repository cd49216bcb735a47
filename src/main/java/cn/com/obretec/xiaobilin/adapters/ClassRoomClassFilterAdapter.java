/*
 * Binds Object_SimpleFilter entries into rows showing a name and a check icon, and forwards row
 * taps to an OnFilterViewClickListener. The list given to the constructor is kept and appended to
 * by addAll, so the caller and the adapter share it. addAll does not notify, so refreshing the
 * rows is left to the caller.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnFilterViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_SimpleFilter;

import java.util.List;

/**
 * 班级空间标题下拉的班级列表：状态为 1 的班级打勾，点一行报告其位置
 */
public class ClassRoomClassFilterAdapter extends RecyclerView.Adapter<ClassRoomClassFilterAdapter.ViewHolder> {
    private final Context context;
    private final List<Object_SimpleFilter> filters;
    private OnFilterViewClickListener filterClickListener;

    public ClassRoomClassFilterAdapter(Context context, List<Object_SimpleFilter> filters) {
        this.context = context;
        this.filters = filters;
    }

    public void addAll(List<Object_SimpleFilter> list) {
        if (list != null) {
            // A null list is ignored. Items are appended without a notify call, so the caller must
            // trigger a refresh for new rows to appear.
            filters.addAll(list);
        }
    }

    public void setOnItemClickLitener(OnFilterViewClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.zuoye_selectclass_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Object_SimpleFilter filter = filters.get(position);
        holder.nameText.setText(filter.getName());
        // Only a status of exactly 1 shows the selected icon; any other value, such as 0 or 2,
        // shows the unselected one.
        holder.checkImage.setImageResource(filter.getStatus() == 1 ? R.mipmap.adapter_selected : R.mipmap.adapter_nselected);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterClickListener != null) {
                    // Reports the position captured at bind time, and always passes 0 as the third
                    // argument.
                    filterClickListener.onItemClick(v, position, 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * Looks up the name text and check image once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final ImageView checkImage;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.text_view);
            checkImage = (ImageView) itemView.findViewById(R.id.image_view);
        }
    }
}
