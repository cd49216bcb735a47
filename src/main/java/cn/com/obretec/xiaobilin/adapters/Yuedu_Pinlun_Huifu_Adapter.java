/*
 * Shows reply comments in a RecyclerView, one single line of text per row: the author's name in a
 * fixed highlight color, a colon, then the reply content. The constructor hands the given list to
 * the base adapter. onCreateItemViewHolder inflates one card layout per row. onBindItemViewHolder
 * casts the item at the position and passes it to the holder's setDataAndRefreshUI. Row clicks go
 * to whatever OnMyRecyclerItemClickListener the adapter holds at the moment of the click.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_PinLun;
import cn.com.obretec.xiaobilin.utils.BaseUtils;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;
import com.tb.emoji.EmojiUtil;

import java.io.IOException;
import java.util.ArrayList;

public class Yuedu_Pinlun_Huifu_Adapter extends BaseWrapperRecyclerAdapter {

    /**
     * Each holder reads this field when a click happens rather than copying it, so a listener set
     * after rows exist still gets their clicks. While it is null, clicks are dropped.
     */
    private OnMyRecyclerItemClickListener itemClickListener;

    public Yuedu_Pinlun_Huifu_Adapter(ArrayList<Model_PinLun.CommentListBean.ChildTopicTalkCommentListBean> itemList) {
        super();
        appendToList(itemList);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).setDataAndRefreshUI(
                (Model_PinLun.CommentListBean.ChildTopicTalkCommentListBean) getItem(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View listViewItem = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.yuedu_pinlun_huifu_card, parent, false);
        return new ItemViewHolder(listViewItem);
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener){}

    public class ItemViewHolder extends ClickableViewHolder {
        private TextView contentView;

        public ItemViewHolder(View view) {
            super(view);
            TextView name1View = (TextView) view.findViewById(R.id.huifu_name1_tv);
            TextView name2View = (TextView) view.findViewById(R.id.huifu_name2_tv);
            contentView = (TextView) view.findViewById(R.id.huifu_content_tv);
           // The inner holder reaches the adapter's itemClickListener through its outer instance,
           // and the null check makes any click before a listener is set a no-op.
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

        public void setDataAndRefreshUI(Model_PinLun.CommentListBean.ChildTopicTalkCommentListBean itemData, int position) {

            SpannableStringBuilder builder = new SpannableStringBuilder();
            String uName = itemData.getCreateByName();
            // TextUtils.isEmpty covers both null and "", so uName is never null past this line and
            // uName.length() below cannot throw. An empty name is replaced by a fixed placeholder
            // name.
            if (TextUtils.isEmpty(uName))uName = "未知用户";
            builder.append(uName);
            // The span covers only the name. With SPAN_INCLUSIVE_EXCLUSIVE, text appended at its
            // end falls outside it, so for the name "Li" the span is 0..2 and the ": " at 2..4
            // keeps the default color.
            builder.setSpan(new ForegroundColorSpan(0xff35a9ff), 0, uName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(": ");
            builder.append(BaseUtils.formatUrlString(itemData.getContent()));
            try {
                // The content view gets the built text only through this call, together with the
                // view and the application context. An IOException from it is printed and binding
                // goes on without rethrowing.
                EmojiUtil.handlerEmojiText(contentView, builder,
                        MyApplication.getAppContext());
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
