/*
 * Lists the news items inside one topic in a RecyclerView, with a cover, a trimmed title and the
 * read and comment counts per row. The constructor passes the list to the base adapter.
 * onCreateItemViewHolder inflates yuedu_zt_details_card for each row, and onBindItemViewHolder
 * casts the item at the position to Model_ZT_DETAILS.NewsListBean and hands it to
 * setDataAndRefreshUI. Clicks on a row reach the listener the adapter holds when the click
 * happens.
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
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_ZT_DETAILS;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Yuedu_Zhuanti_Details_Adapter extends BaseWrapperRecyclerAdapter {

    /**
     * Read by every holder at click time rather than captured, so it can be set or replaced after
     * rows exist; null drops clicks.
     */
    private OnMyRecyclerItemClickListener itemClickListener;

    public Yuedu_Zhuanti_Details_Adapter(ArrayList<Model_ZT_DETAILS.NewsListBean> itemList) {
        super();
        appendToList(itemList);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).setDataAndRefreshUI(
                (Model_ZT_DETAILS.NewsListBean) getItem(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View listViewItem = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.yuedu_zt_details_card, parent, false);
        return new ItemViewHolder(listViewItem);
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener){}

    public class ItemViewHolder extends ClickableViewHolder {
        private ImageView coverView;
        private TextView titleView, descriptionView;

        public ItemViewHolder(View view) {
            super(view);

            // The view ids are the same ones the single-cover news row uses, so the card layout
            // must define them.
            coverView = (ImageView) view.findViewById(R.id.yd_ht_head_iv);
            titleView = (TextView) view.findViewById(R.id.yd_ht_title_tv);
            descriptionView = (TextView) view.findViewById(R.id.yd_ht_descrition_tv);
            // The null check makes clicks before setOnMyRecyclerItemClickListener is called do
            // nothing.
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

        public void setDataAndRefreshUI(Model_ZT_DETAILS.NewsListBean itemData, int position) {
            // Shows the bg_no_photo color while the thumb loads; no crop is applied here.
            Glide.with(MyApplication.getAppContext()).load(itemData.getThumb())
                    .placeholder(R.color.bg_no_photo).into(coverView);
            // Expects a non-null title, and trims surrounding whitespace before showing it.
            titleView.setText(itemData.getTitle().trim());
            // RCount 7 and CCount 0 give the read label, "7", the pinlun label and "0", each
            // separated by four spaces.
            descriptionView.setText(MyApplication.getAppContext().getString(R.string.read) + "    " + itemData.getRCount() +
                    "    " + MyApplication.getAppContext().getString(R.string.pinlun) + "    " + itemData.getCCount());
        }
    }
}
