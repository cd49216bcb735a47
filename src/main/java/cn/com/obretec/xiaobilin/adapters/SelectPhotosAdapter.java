/*
 * Backs a grid of picked photos, where an item whose path is "add" shows an add icon instead of a
 * photo. The mutators change the list in place and send matching notifications, either a single
 * item, a range or the whole set. Each bind sets a click listener that reports the image view and
 * the bound position to itemListener.onItemSubViewClick. The constructor keeps the caller's list,
 * while setData copies the list it is given.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.BaseRecyclerViewClickListener;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotosAdapter extends RecyclerView.Adapter<SelectPhotosAdapter.MViewHolder> {

    private List<ImageItem> items;
    protected BaseRecyclerViewClickListener itemListener;

    public SelectPhotosAdapter(Context context, List<ImageItem> items) {
        this.items = items;
    }

    public void setItemListener(BaseRecyclerViewClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setData(ArrayList<ImageItem> data) {
        // Copies the input, so later changes to the caller's list do not reach the adapter.
        this.items = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void itemRangeInserted(ImageItem data, int start, int itemCount) {
        // Inserts the same object itemCount times from start. With start 2 and count 3, indices 2,
        // 3 and 4 each hold data.
        for (int i = start; i < start + itemCount; i++) {
            this.items.add(i, data);
        }
        notifyItemRangeInserted(start, itemCount);
    }

    public void itemRangeRemoved(int start, int itemCount) {
        for (int i = start; i < start + itemCount; i++) {
            // Always removes at start because the list shifts left after each removal. With start
            // 1 and count 2, the items first at 1 and 2 are removed.
            this.items.remove(start);
        }
        notifyItemRangeRemoved(start, itemCount);
    }

    public void addData(ImageItem data, int position) {
        this.items.add(position, data);
        notifyItemInserted(position);
    }


    /**
     * Appends at the end and redraws the whole list, unlike the positional addData.
     */
    public void addData(ImageItem data) {
        this.items.add(data);
        notifyDataSetChanged();
    }

    /**
     * The position must be a valid index, or remove throws.
     */
    public void daleteData(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    public List<ImageItem> getListData() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public MViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.select_iv);
        }

    }

    @Override
    public MViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated with a null root, so the layout's root layout_ attributes are not applied.
        final View inflate = View.inflate(parent.getContext(), R.layout.global_select_photos, null);
        return new MViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final MViewHolder holder, final int position) {
        ImageItem imageItem = items.get(position);
        String path = imageItem.path;
        // The constant comes first, so a null path goes to the Glide branch instead of throwing.
        if ("add".equals(path)) {
            holder.image.setImageResource(R.mipmap.tianjia);
        } else {
            Glide.with(MyApplication.getAppContext()).load(path).into(holder.image);
        }

        // The position is fixed at bind time. Holders not rebound after an item insert or removal
        // keep their older position.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null)
                    itemListener.onItemSubViewClick(holder.image, position);
            }
        });
    }

}
