/*
 * Shows a list of topic entries in two layouts, text-only or with a thumbnail, chosen per item
 * from its getIsIMG flag. getContentViewType maps each item to type 0 or 1, onCreateItemViewHolder
 * inflates the matching card and holder, and onBindItemViewHolder fills the holder by its class.
 * Both holders send a tap on the whole row to itemClickListener and a tap on the delete text to
 * viewClickListener. Both fields are read when the tap happens, so the setters may be called
 * before or after rows exist. The list given to the constructor is appended once to the base
 * adapter's items.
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
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_HT_ME;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Yuedu_Huati_Me_Adapter extends BaseWrapperRecyclerAdapter {
    /**
     * Receives taps on a whole row; while it is null, row taps are ignored.
     */
    private OnMyRecyclerItemClickListener itemClickListener;
    /**
     * Receives taps on a row's delete text; while it is null, those taps are ignored.
     */
    private OnSomeViewClickListener viewClickListener;

    public Yuedu_Huati_Me_Adapter(ArrayList<Model_HT_ME.TopicTalkListBean> lsit) {
        appendToList(lsit);
    }

    @Override
    public int getContentViewType(int position) {
        // A flag of 0 selects the text-only card, and any other value, for example 1 or 2, selects
        // the thumbnail card, so every int maps to one of the two types.
        if (((Model_HT_ME.TopicTalkListBean) mItemList.get(position)).getIsIMG() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by holder class rather than view type, which stays correct only
        // while type 0 always builds ItemViewHolder and other types build Item2ViewHolder.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).setDataAndRefreshUI((Model_HT_ME.TopicTalkListBean) getItem(position), position);
        } else {
            ((Item2ViewHolder) holder).setDataAndRefreshUI((Model_HT_ME.TopicTalkListBean) getItem(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Type 0 needs no image view, so it uses yuedu_ht_me_card; any other type gets
        // yuedu_ht_me_card2, which must contain ht_new_head_iv.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yuedu_ht_me_card, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yuedu_ht_me_card2, parent, false);
            Item2ViewHolder holder = new Item2ViewHolder(view);
            return holder;
        }
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {
        viewClickListener = listener;
    }

    public class ItemViewHolder extends ClickableViewHolder {
        private TextView titleText;
        private TextView descriptionText;
        private TextView deleteText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.ht_new_title_tv);
            deleteText = (TextView) itemView.findViewById(R.id.ht_del_tv);
            descriptionText = (TextView) itemView.findViewById(R.id.ht_new_description_tv);

            // The callback reads itemClickListener at tap time, not when the holder is built.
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

        public void setDataAndRefreshUI(Model_HT_ME.TopicTalkListBean data, final int position) {
            // getTalkTitle must not return null, since trim() is called on it; trimming drops
            // leading and trailing spaces from the title.
            titleText.setText(data.getTalkTitle().trim());
            // The count is turned into text and followed by the wjzzzcy string, so an RCount of 12
            // shows as 12 followed directly by that string.
            descriptionText.setText(data.getRCount() + MyApplication.getAppContext().getString(R.string.wjzzzcy));
            // A new listener is set on every bind, so a reused holder reports the position it was
            // last bound to, not the one it was created for.
            deleteText.setOnClickListener(new AbstractOnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    if (viewClickListener != null) {
                        viewClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public class Item2ViewHolder extends ClickableViewHolder {
        private ImageView headImage;
        private TextView titleText;
        private TextView descriptionText;
        private TextView deleteText;

        public Item2ViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.ht_new_head_iv);
            titleText = (TextView) itemView.findViewById(R.id.ht_new_title_tv);
            descriptionText = (TextView) itemView.findViewById(R.id.ht_new_description_tv);
            deleteText = (TextView) itemView.findViewById(R.id.ht_del_tv);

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

        public void setDataAndRefreshUI(Model_HT_ME.TopicTalkListBean data, final int position) {
            // Glide shows the bg_no_photo color until the thumbnail arrives; the application
            // context ties the request to the app rather than to one screen.
            Glide.with(MyApplication.getAppContext()).load(data.getThumb()).placeholder(R.color.bg_no_photo).into(headImage);
            titleText.setText(data.getTalkTitle().trim());
            descriptionText.setText(data.getRCount() + MyApplication.getAppContext().getString(R.string.wjzzzcy));

            // Like the text-only holder, the delete handler is replaced on each bind to carry the
            // current position.
            deleteText.setOnClickListener(new AbstractOnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    if (viewClickListener != null) {
                        viewClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

}
