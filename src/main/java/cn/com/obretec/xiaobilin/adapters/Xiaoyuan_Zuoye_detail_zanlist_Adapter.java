/*
 * Shows the users who liked an item as rows from xiaoyuan_zy_details_zanlist_card, each with a
 * name and a round avatar. The rows come from the Objcet_ZuoyeDetail.GoodList_Object entries given
 * to the constructor. Binding works as in the comment adapter: the adapter position minus the
 * header count picks the entry, and the holder fills its two views. Row taps are forwarded to an
 * optional OnMyRecyclerItemClickListener.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Objcet_ZuoyeDetail;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Xiaoyuan_Zuoye_detail_zanlist_Adapter extends BaseWrapperRecyclerAdapter {

    /**
     * Passed to GlideCircleTransform when each avatar is loaded.
     */
    private Context context;
    private OnMyRecyclerItemClickListener itemClickListener;

    public Xiaoyuan_Zuoye_detail_zanlist_Adapter(ArrayList<Objcet_ZuoyeDetail.GoodList_Object> mItemList,
                                                 Context context,String currentUserId,String userRole) {
        super();
        this.context = context;
        appendToList(mItemList);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SchoolViewHolder viewHolder = (SchoolViewHolder) holder;
        // Header rows occupy the first adapter positions, so getHeaderSize() is subtracted to
        // reach the list index. For example, with two headers, position 2 reads index 0.
        viewHolder.setDataAndRefreshUI(mItemList.get(position - getHeaderSize()), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {


        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_zy_details_zanlist_card,
                parent, false);
        return new SchoolViewHolder(root);
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {
    }

    public class SchoolViewHolder extends ClickableViewHolder {
        private ImageView iconView;
        private TextView nameView;


        /**
         * Finds the name and avatar views once per holder. Taps look up itemClickListener when
         * they happen, so the listener may be registered after rows exist.
         */
        public SchoolViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
            addOnItemViewClickListener();
        }

        /**
         * Called on every bind, so both views are overwritten each time and a recycled row shows
         * no stale name or photo. The position argument is not used here.
         */
        public void setDataAndRefreshUI(final Objcet_ZuoyeDetail.GoodList_Object object, final int position) {
            nameView.setText(object.getUser());
            // The request uses the application context, so it follows the application lifecycle
            // rather than an activity's. The placeholder shows until getPersonalPhotoMin loads,
            // and GlideCircleTransform makes the image round.
            Glide.with(MyApplication.getAppContext()).load(object.getPersonalPhotoMin())
                    .centerCrop().placeholder(R.drawable.im_pub_no_image)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(iconView);

        }


    }
}
