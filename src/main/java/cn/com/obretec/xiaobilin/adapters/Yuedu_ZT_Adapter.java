/*
 * Lists topic cards in a RecyclerView, each row showing a cover image, a trimmed title and a line
 * with the read and comment counts. The constructor hands the list to the base adapter.
 * onCreateItemViewHolder inflates yuedu_zt_card for each row, and onBindItemViewHolder casts the
 * item at the position to Model_ZT.TopicListBean and calls the holder's setDataAndRefreshUI. A row
 * click is forwarded to the listener the adapter holds at the time of the click.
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
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_ZT;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Yuedu_ZT_Adapter extends BaseWrapperRecyclerAdapter {

    /**
     * Shared by every holder and read only when a click happens; while it is null, clicks do
     * nothing.
     */
    private OnMyRecyclerItemClickListener itemClickListener;

    public Yuedu_ZT_Adapter(ArrayList<Model_ZT.TopicListBean> itemList) {
        super();
        appendToList(itemList);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).setDataAndRefreshUI(
                (Model_ZT.TopicListBean) getItem(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View listViewItem = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.yuedu_zt_card, parent, false);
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

            coverView = (ImageView) view.findViewById(R.id.zt_card_cover_iv);
            titleView = (TextView) view.findViewById(R.id.zt_card_title_tv);
            descriptionView = (TextView) view.findViewById(R.id.zt_card_description_tv);
            // The anonymous listener reads the adapter's field through the inner class, so
            // replacing the listener later also affects rows already created.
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

        public void setDataAndRefreshUI(Model_ZT.TopicListBean itemData, int position) {
            // Glide is given the context from MyApplication.getAppContext rather than the view's,
            // and shows the bg_no_photo color while the thumb loads.
            Glide.with(MyApplication.getAppContext()).load(itemData.getThumb())
                    .placeholder(R.color.bg_no_photo).into(coverView);
            // Expects a non-null title. trim drops leading and trailing whitespace before display.
            titleView.setText(itemData.getTitle().trim());
            // Labels and counts are joined by four spaces: RCount 12 and CCount 3 give the read
            // label, "12", the pinlun label and "3", each separated by four spaces.
            descriptionView.setText(MyApplication.getAppContext().getString(R.string.read) + "    " + itemData.getRCount() +
                    "    " + MyApplication.getAppContext().getString(R.string.pinlun) + "    " + itemData.getCCount());
        }
    }
}
