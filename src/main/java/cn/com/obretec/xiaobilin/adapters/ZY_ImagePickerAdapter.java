/*
 * Holds the selected images plus a trailing empty ImageItem, added while the count is below
 * maxImgCount, that renders as the add tile. setImages rebuilds the list from a copy and records
 * in isAdded whether the tile was appended. getImages strips the tile again. A tap reports -1 for
 * the tile and the real index for an image. Images load with Glide from each item's file path.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈、发动态的图片宫格：已选图片之后跟一格“+”（未满 maxImgCount 张时），点“+”报告位置 -1
 */
public class ZY_ImagePickerAdapter extends RecyclerView.Adapter<ZY_ImagePickerAdapter.SelectedPicViewHolder> {
    private final int maxImgCount;
    private final Context mContext;
    private List<ImageItem> mData;
    /**
     * True exactly when the last entry of mData is the placeholder; getImages and bind both depend
     * on this.
     */
    private boolean isAdded; // 是否额外添加了“+”
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ZY_ImagePickerAdapter(Context mContext, List<ImageItem> data, int maxImgCount) {
        this.mContext = mContext;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // Copies so the caller's list never receives the placeholder. data must not be null, since
        // the ArrayList copy constructor throws on null.
        mData = new ArrayList<>(data);
        // Counts before the tile is added. With maxImgCount 9, 8 images give 9 entries including
        // the tile, and 9 images give no tile.
        if (getItemCount() < maxImgCount) {
            mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        // 去掉末尾的“+”
        if (isAdded) return new ArrayList<>(mData.subList(0, mData.size() - 1));
        else return mData;
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.image_picker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView ivImg;
        private int clickPosition;

        public SelectedPicViewHolder(View view) {
            super(view);
            ivImg = (ImageView) view.findViewById(R.id.iv_img);
        }

        public void bind(int position) {
            ivImg.setOnClickListener(this);
            // The tile can only be the last position, and only when isAdded is true.
            if (isAdded && position == getItemCount() - 1) {
                ivImg.setImageResource(R.mipmap.image_add_sel);
                // -1 tells the listener that the add tile was tapped, not an image.
                clickPosition = -1;
            } else {
                Glide.with(mContext).load(new File(mData.get(position).path)).centerCrop()
                        .placeholder(R.mipmap.default_image).into(ivImg);
                // Stores the index on the holder so onClick reports the image that was last bound
                // here.
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) listener.onItemClick(v, clickPosition);
        }
    }
}
