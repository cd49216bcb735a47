/*
 * Lists news items in a RecyclerView using two row layouts chosen per item. An item with three or
 * more thumbs gets a three-image row, and every other item gets a single-cover row.
 * getContentViewType picks the type from the item's thumbs, onCreateItemViewHolder maps that type
 * to a layout and holder class, and onBindItemViewHolder dispatches by holder class to the
 * matching setDataAndRefreshUI. Both holders forward row clicks to the adapter's
 * OnMyRecyclerItemClickListener, read at the moment of the click.
 */
package cn.com.obretec.xiaobilin.adapters;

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
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_YDZX;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Yuedu_ZXList_Adapter extends BaseWrapperRecyclerAdapter {

    /**
     * Read by both holder classes at click time; while it is null, clicks are ignored.
     */
    private OnMyRecyclerItemClickListener itemClickListener;
    public Yuedu_ZXList_Adapter(ArrayList<Model_YDZX.NewsListBean> itemList) {
        super();
        appendToList(itemList);
    }

    /**
     * Only the ordinals serve as view-type values, ITEM1 as 0 and ITEM2 as 1. getContentViewType
     * and onCreateItemViewHolder both go through ordinal(), so they stay in step if the constants
     * are reordered.
     */
    public enum ITEM_TYPE {
        ITEM1,
        ITEM2
    }

    @Override
    public int getContentViewType(int position) {
        // Reads the backing list directly by position. The null check before size() sends an item
        // without a thumbs list to ITEM1 instead of throwing.
        Model_YDZX.NewsListBean classInfo = (Model_YDZX.NewsListBean) mItemList.get(position);
        // the three-image layout reads thumbs 0..2
        if (classInfo.getThumbs() != null && classInfo.getThumbs().size() >= 3){
            // Three or more thumbs, for example a list of four, select the three-image row; only
            // the first three are shown.
            return ITEM_TYPE.ITEM2.ordinal();
        }else {
            // A null list, or one with zero to two thumbs, uses the single-cover row, which reads
            // getThumb instead of getThumbs.
            return ITEM_TYPE.ITEM1.ordinal();
        }
    }


    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than by view type, so it must match what
        // onCreateItemViewHolder built; a holder of any other class is left unbound.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder)holder).setDataAndRefreshUI((Model_YDZX.NewsListBean) getItem(position), position);
        }else if (holder instanceof Item2ViewHolder){
            ((Item2ViewHolder)holder).setDataAndRefreshUI((Model_YDZX.NewsListBean) getItem(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than ITEM1's ordinal, including ITEM2's, gets the three-image row.
        if (viewType == ITEM_TYPE.ITEM1.ordinal()){
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.recyclerview_item_yuedu_zx0, parent, false));
        }else {
            return new Item2ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.recyclerview_item_yuedu_zx1, parent, false));
        }
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener){}

    public class Item2ViewHolder extends ClickableViewHolder {

        private ImageView thumbView1,thumbView2,thumbView3;
        private TextView titleView, bottomView;

        public Item2ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.yuedu_item_title_tv);
            thumbView1 = (ImageView) view.findViewById(R.id.yuedu_item_iv1);
            thumbView2 = (ImageView) view.findViewById(R.id.yuedu_item_iv2);
            thumbView3 = (ImageView) view.findViewById(R.id.yuedu_item_iv3);
            bottomView = (TextView) view.findViewById(R.id.yuedu_bottom_tv);
            // The inner class reads the adapter's listener field on each click, so a listener set
            // later still applies to this row.
            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View itemView, int position) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(itemView, position);
                    }
                }
            });
            addOnItemViewClickListener();
        }

        public void setDataAndRefreshUI(Model_YDZX.NewsListBean itemData, int position) {

            // Indexes 0, 1 and 2 hold only because this holder is created just for items with at
            // least three thumbs. Each image is center-cropped to fill its view, with
            // default_image shown while it loads.
            Glide.with(MyApplication.getAppContext()).load(itemData.getThumbs().get(0)).centerCrop()
                    .placeholder(R.mipmap.default_image).into(thumbView1);
            Glide.with(MyApplication.getAppContext()).load(itemData.getThumbs().get(1)).centerCrop()
                    .placeholder(R.mipmap.default_image).into(thumbView2);
            Glide.with(MyApplication.getAppContext()).load(itemData.getThumbs().get(2)).centerCrop()
                    .placeholder(R.mipmap.default_image).into(thumbView3);
            titleView.setText(itemData.getTitle());
            // For example, RCount 40 and CCount 5 give the read label, "40", the pinlun label and
            // "5", each separated by four spaces.
            bottomView.setText(MyApplication.getAppContext().getString(R.string.read) + "    " + itemData.getRCount() +
                    "    " + MyApplication.getAppContext().getString(R.string.pinlun) + "    " + itemData.getCCount());
        }
    }

    public class ItemViewHolder extends ClickableViewHolder {
        private ImageView coverView;
        private TextView titleView, descriptionView;

        public ItemViewHolder(View view) {
            super(view);

            coverView = (ImageView) view.findViewById(R.id.yd_ht_head_iv);
            titleView = (TextView) view.findViewById(R.id.yd_ht_title_tv);
            descriptionView = (TextView) view.findViewById(R.id.yd_ht_descrition_tv);
            // Same click forwarding as the three-image row, so both row types report positions to
            // the same listener.
            setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View itemView, int position) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(itemView, position);
                    }
                }
            });
            addOnItemViewClickListener();
        }

        public void setDataAndRefreshUI(Model_YDZX.NewsListBean itemData, int position) {
            // The single-cover row loads getThumb, not an entry of getThumbs, so it works when the
            // thumbs list is null or short.
            Glide.with(MyApplication.getAppContext()).load(itemData.getThumb()).centerCrop()
                    .placeholder(R.mipmap.default_image).into(coverView);
            titleView.setText(itemData.getTitle());
            descriptionView.setText(MyApplication.getAppContext().getString(R.string.read) + "    " + itemData.getRCount() +
                    "    " + MyApplication.getAppContext().getString(R.string.pinlun) + "    " + itemData.getCCount());
        }
    }
}
