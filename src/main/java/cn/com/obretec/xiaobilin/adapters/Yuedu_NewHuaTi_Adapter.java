/*
 * Shows a list of new topic entries in two layouts, text-only or with a thumbnail, chosen per item
 * from getIsIMG. getContentViewType returns 0 or 1, onCreateItemViewHolder inflates
 * yuedu_ht_new_card or yuedu_ht_new_card2 to match, and onBindItemViewHolder fills the holder
 * according to its class. Only whole-row taps are reported, through itemClickListener, which each
 * holder reads when the tap occurs.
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
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_HT_NEW;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Yuedu_NewHuaTi_Adapter extends BaseWrapperRecyclerAdapter {
    /**
     * Receives row taps from both holder kinds; while it is null, taps are ignored.
     */
    private OnMyRecyclerItemClickListener itemClickListener;

    public Yuedu_NewHuaTi_Adapter(ArrayList<Model_HT_NEW.TopicTalkListBean> lsit) {
        appendToList(lsit);
    }

    @Override
    public int getContentViewType(int position) {
        // A value of 0 gives the text-only type; any other value, such as 1, gives the thumbnail
        // type.
        if (((Model_HT_NEW.TopicTalkListBean) mItemList.get(position)).getIsIMG() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is decided by holder class, not view type, which holds only while type 0
        // always builds ItemViewHolder and other types build Item2ViewHolder.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).setDataAndRefreshUI((Model_HT_NEW.TopicTalkListBean) getItem(position), position);
        } else {
            ((Item2ViewHolder) holder).setDataAndRefreshUI((Model_HT_NEW.TopicTalkListBean) getItem(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The second layout must provide ht_new_head_iv, because Item2ViewHolder looks it up.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yuedu_ht_new_card, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yuedu_ht_new_card2, parent, false);
            Item2ViewHolder holder = new Item2ViewHolder(view);
            return holder;
        }

    }

    /*
     *点击有回调
     * @param listener
     */
    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        itemClickListener = listener;
    }


    public class ItemViewHolder extends ClickableViewHolder {
        private TextView titleText;
        private TextView descriptionText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.ht_new_title_tv);
            descriptionText = (TextView) itemView.findViewById(R.id.ht_new_description_tv);

            // The listener field is read at tap time, so setting it after rows exist still takes
            // effect.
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

        public void setDataAndRefreshUI(Model_HT_NEW.TopicTalkListBean data, final int position) {
            // getTalkTitle must not return null, since trim() is called on it.
            titleText.setText(data.getTalkTitle().trim());
            // The reply count is followed by the wjzzzcy string; an RCount of 5 shows as 5
            // followed directly by that text.
            descriptionText.setText(data.getRCount() + MyApplication.getAppContext().getString(R.string.wjzzzcy));
        }
    }

    public class Item2ViewHolder extends ClickableViewHolder {
        private ImageView headImage;
        private TextView titleText;
        private TextView descriptionText;

        public Item2ViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.ht_new_head_iv);
            titleText = (TextView) itemView.findViewById(R.id.ht_new_title_tv);
            descriptionText = (TextView) itemView.findViewById(R.id.ht_new_description_tv);

            // Same row-tap forwarding as the text-only holder.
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

        public void setDataAndRefreshUI(Model_HT_NEW.TopicTalkListBean data, final int position) {
            // The bg_no_photo color fills the image until Glide delivers the thumbnail, which also
            // covers a reused row that still shows an older image.
            Glide.with(MyApplication.getAppContext()).load(data.getThumb()).placeholder(R.color.bg_no_photo).into(headImage);
            titleText.setText(data.getTalkTitle().trim());
            descriptionText.setText(data.getRCount() + MyApplication.getAppContext().getString(R.string.wjzzzcy));
        }
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {
    }
}
