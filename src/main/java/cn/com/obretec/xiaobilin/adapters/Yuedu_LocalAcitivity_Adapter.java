/*
 * Shows a list of local activity entries as image banners, loading each banner bitmap on a
 * background thread. Binding clears the image, tags the view with the bound item, and starts a
 * thread that waits on Glide for a 750 by 276 bitmap. The result is posted back to the view and
 * applied only if the tag still holds the same item. Row taps are forwarded to itemClickListener
 * when one is set.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Objcet_LocalActivity;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class Yuedu_LocalAcitivity_Adapter extends BaseWrapperRecyclerAdapter {
    /**
     * Read at tap time; while it is null, row taps do nothing.
     */
    private OnMyRecyclerItemClickListener itemClickListener;

    public Yuedu_LocalAcitivity_Adapter(ArrayList<Objcet_LocalActivity> lsit, Context context) {
        appendToList(lsit);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder holder1 = (ItemViewHolder) holder;
        holder1.setDataAndRefreshUI((Objcet_LocalActivity) mItemList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yuedu_localactivity_item_card, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    /*
     *点击有回调
     * @param listener
     */
    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        itemClickListener = listener;
    }


    public class ItemViewHolder extends ClickableViewHolder {
        private ImageView adImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            adImage = (ImageView) itemView.findViewById(R.id.localactivitymain_ad_img);
            LinearLayout itemLayout = (LinearLayout) itemView.findViewById(R.id.localactivity_item_ll);
            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
            addOnItemViewClickListener();
        }

        public void setDataAndRefreshUI(final Objcet_LocalActivity objcet_localActivity, final int position) {
            // Clearing first keeps a reused row from showing the previous item's banner while the
            // new one loads.
            adImage.setImageDrawable(null);
            // The tag, keyed by the view's own id, records which item this view currently belongs
            // to.
            adImage.setTag(R.id.localactivitymain_ad_img, objcet_localActivity);
            // get() blocks until Glide finishes, so it must run off the main thread; a new thread
            // is started on every bind.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = Glide.with(MyApplication.getAppContext())
                                .load(objcet_localActivity.getDisImg()).asBitmap()
                                .into(750, 276).get();

                        // Views may only be changed on the main thread, so the bitmap is posted
                        // back to the view.
                        adImage.post(new Runnable() {
                            @Override
                            public void run() {
                                // This is an identity check: if the holder was rebound to another
                                // item while loading, this bitmap belongs to the old item and is
                                // dropped.
                                if (adImage.getTag(R.id.localactivitymain_ad_img) == objcet_localActivity) {
                                    adImage.setImageBitmap(bitmap);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        // On interruption or a failed load, the stack trace is printed and the
                        // image stays empty.
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {
    }
}
