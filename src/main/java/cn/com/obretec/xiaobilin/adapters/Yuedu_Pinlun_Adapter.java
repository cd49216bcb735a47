/*
 * Shows a list of comments, each with a nickname, a time, emoji-rendered text, reply and like
 * counts, a like icon and a nested list of replies. Binding builds a fresh
 * Yuedu_Pinlun_Huifu_Adapter for the nested RecyclerView from either the topic reply list or the
 * news reply list, taking the topic list first. Row taps go to itemClickListener. Taps on the
 * reply area and on the like area both go to viewClickListener with the row position, so the
 * receiver tells them apart by the view it gets. Both listener fields are read at click time.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_PinLun;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;
import com.tb.emoji.EmojiUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Yuedu_Pinlun_Adapter extends BaseWrapperRecyclerAdapter {
    /**
     * Receives whole-row taps; while it is null, they are ignored.
     */
    private OnMyRecyclerItemClickListener itemClickListener;
    /**
     * Shared by the reply and like areas; while it is null, both are ignored.
     */
    private OnSomeViewClickListener viewClickListener;

    public Yuedu_Pinlun_Adapter(ArrayList<Model_PinLun.CommentListBean> lsit) {
        appendToList(lsit);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder holder1 = (ItemViewHolder) holder;
        holder1.setDataAndRefreshUI((Model_PinLun.CommentListBean) getItem(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yuedu_pinlun_card, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    /*
     * 点击有回调
     *
     * @param listener
     */
    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {
        viewClickListener = listener;
    }

    public class ItemViewHolder extends ClickableViewHolder {
        private TextView nicknameText;
        private TextView timeText;
        private TextView contentText;
        private TextView huifuText;
        private TextView dianzanText;
        private LinearLayout huifuNumberLL;
        private LinearLayout dianzanNumberLL;
        private LinearLayout pinlunHuifuLL;
        private RecyclerView huifuRecyclerView;
        private ImageView dianzanIV;

        public ItemViewHolder(View itemView) {
            super(itemView);

            nicknameText = (TextView) itemView.findViewById(R.id.pinlun_name_tv);
            timeText = (TextView) itemView.findViewById(R.id.pinlun_time_tv);
            contentText = (TextView) itemView.findViewById(R.id.pinlun_content_tv);
            huifuText = (TextView) itemView.findViewById(R.id.pinlun_huifu_tv);
            dianzanText = (TextView) itemView.findViewById(R.id.pinlun_zan_tv);
            huifuNumberLL = (LinearLayout) itemView.findViewById(R.id.huifu_ll);
            dianzanNumberLL = (LinearLayout) itemView.findViewById(R.id.pinlun_zan_ll);
            pinlunHuifuLL = (LinearLayout) itemView.findViewById(R.id.pinlun_huifu_ll);
            huifuRecyclerView = (RecyclerView) itemView.findViewById(R.id.huifu_recyclerview);
            dianzanIV = (ImageView) itemView.findViewById(R.id.pinlun_zan_iv);
            // The nested list's layout manager is set once per holder; only its adapter changes on
            // each bind.
            huifuRecyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getAppContext()));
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

        public void setDataAndRefreshUI(Model_PinLun.CommentListBean data, final int position) {
            // The topic reply list wins when it is non-empty; the news list is used only when the
            // topic list is null or empty.
            if (data.getChildTopicTalkCommentList() != null && data.getChildTopicTalkCommentList().size() > 0) {
                huifuNumberLL.setVisibility(View.VISIBLE);
                // A new adapter on each bind keeps a previous comment's replies out of a reused
                // holder.
                BaseWrapperRecyclerAdapter huifuAdapter = new Yuedu_Pinlun_Huifu_Adapter(new ArrayList());
                huifuAdapter.addAll(data.getChildTopicTalkCommentList());
                huifuRecyclerView.setAdapter(huifuAdapter);
            } else if (data.getChildNewsCommentList() != null && data.getChildNewsCommentList().size() > 0) {
                huifuNumberLL.setVisibility(View.VISIBLE);
                BaseWrapperRecyclerAdapter huifuAdapter = new Yuedu_Pinlun_Huifu_Adapter(new ArrayList());
                huifuAdapter.addAll(data.getChildNewsCommentList());
                huifuRecyclerView.setAdapter(huifuAdapter);
            } else {
                // When neither list holds a reply, the reply block is hidden.
                huifuNumberLL.setVisibility(View.GONE);
            }
            // Only the exact string 0 picks work_zan; null or any other value picks work_s_zan.
            if (TextUtils.equals("0", data.getIsCollect())) {//未收藏
                dianzanIV.setImageResource(R.mipmap.work_zan);
            } else {
                dianzanIV.setImageResource(R.mipmap.work_s_zan);
            }

            // The pattern gives month, day and 24-hour time without the year, formatted in the
            // device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            Date d1 = new Date(data.getDate());
            nicknameText.setText(data.getNickname());
            timeText.setText(format.format(d1));
            try {
                // The content is passed through EmojiUtil into contentText; an IOException there
                // is printed and binding goes on.
                EmojiUtil.handlerEmojiText(contentText, SpannableStringBuilder.valueOf(data.getContent()), MyApplication.getAppContext());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The count uses the same reply list as the nested list. With no replies it shows 0.
            if (data.getChildTopicTalkCommentList() != null && data.getChildTopicTalkCommentList().size() > 0) {
                huifuText.setText("" + data.getChildTopicTalkCommentList().size());
            } else if (data.getChildNewsCommentList() != null) {
                huifuText.setText("" + data.getChildNewsCommentList().size());
            } else {
                huifuText.setText("0");
            }
            // Concatenating with an empty string turns the like count into text, so a count of 7
            // shows as 7.
            dianzanText.setText("" + data.getLikeNum());

            // The handler is replaced on each bind so it carries the position this holder was last
            // bound to.
            pinlunHuifuLL.setOnClickListener(new AbstractOnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    if (viewClickListener != null) {
                        viewClickListener.onItemClick(v, position);
                    }
                }
            });
            //点赞
            dianzanNumberLL.setOnClickListener(new AbstractOnClickAvoidForceListener() {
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
