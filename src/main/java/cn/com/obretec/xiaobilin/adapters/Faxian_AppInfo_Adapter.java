/*
 * RecyclerView adapter that shows one image per file entry. The entries go into the base class's
 * mItemList through appendToList. Each row holder loads its image with Glide and passes clicks on
 * the row to an optional OnMyRecyclerItemClickListener.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_App;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

/**
 * Description :应用信息的适配
 */
public class Faxian_AppInfo_Adapter extends BaseWrapperRecyclerAdapter {
    /**
     * Read when a click happens, so it may be set after the holders are created; while it is null,
     * clicks do nothing.
     */
    private OnMyRecyclerItemClickListener itemClickListener;

    public Faxian_AppInfo_Adapter(ArrayList<Model_FX_App.FileList_Object> fileLists, Context context, String sourcePageId,
                                  String url) {
        // Only the file list is kept from the constructor arguments.
        appendToList(fileLists);
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The cast holds because onCreateItemViewHolder creates only ItemViewHolder instances.
        itemViewHolder.setDataAndRefreshUI(mItemList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faxian_appinfo_card, parent, false);
        return new ItemViewHolder(view);
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener l) {
    }

    public class ItemViewHolder extends ClickableViewHolder {
        private ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.faxianappinfo_card_iv);
            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // The click is dropped when no listener has been registered.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(view, position);
                }
            });
            addOnItemViewClickListener();
        }

        public void setDataAndRefreshUI(Model_FX_App.FileList_Object object, final int position) {
            // Loads through the application context, centre-cropped, showing a placeholder until
            // the image arrives; Glide's into() also replaces any earlier load on this reused
            // view.
            Glide.with(MyApplication.getAppContext()).load(object.getFileUrl()).centerCrop().placeholder(R.drawable.im_pub_no_image).crossFade().into(imageView);
        }
    }
}
