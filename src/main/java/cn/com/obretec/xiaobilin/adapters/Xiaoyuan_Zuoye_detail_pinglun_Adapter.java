/*
 * Binds Object_RemarkList comments into RecyclerView rows built from
 * xiaoyuan_zy_details_pinglun_card. Each row shows the author, the time and the comment text with
 * emoji rendered, and a coloured "name, huifu, name : text" line when the comment has a relation
 * name. The constructor loads the initial items through appendToList. The base adapter then calls
 * onCreateItemViewHolder and onBindItemViewHolder, and each SchoolViewHolder refreshes its views
 * from one item. currentUserId and userRole are fixed at construction and decide, row by row,
 * whether the delete control appears. Whole-row taps go to the OnMyRecyclerItemClickListener, and
 * delete or reply taps go to the OnSomeViewClickListener; either may be set later or never.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_RemarkList;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;
import com.tb.emoji.EmojiUtil;

import java.io.IOException;
import java.util.ArrayList;

public class Xiaoyuan_Zuoye_detail_pinglun_Adapter extends BaseWrapperRecyclerAdapter {

    private Context context;
    private OnMyRecyclerItemClickListener itemClickListener;
    private OnSomeViewClickListener viewClickListener;
    /**
     * Compared against each comment's creator in setDataAndRefreshUI; neither this nor userRole
     * changes after construction.
     */
    private String currentUserId;
    private String userRole;

    public Xiaoyuan_Zuoye_detail_pinglun_Adapter(ArrayList<Object_RemarkList> myItemList, Context context, String currentUserId,
                                                 String userRole) {
        super();
        this.context = context;
        this.currentUserId = currentUserId;
        this.userRole = userRole;
        appendToList(myItemList);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SchoolViewHolder viewHolder = (SchoolViewHolder) holder;
        // mItemList holds only data items, so the header count is subtracted: with one header,
        // position 1 reads index 0. The unshifted adapter position is what the click callbacks
        // receive.
        viewHolder.setDataAndRefreshUI(mItemList.get(position - getHeaderSize()), position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SchoolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_zy_details_pinglun_card,
                parent, false));
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener listener) {
        this.viewClickListener = listener;
    }

    public class SchoolViewHolder extends ClickableViewHolder {

        private LinearLayout replyContentLayout;
        private TextView nameView;
        private TextView deleteView;
        private TextView timeView;
        private TextView replyView;
        private TextView contentView;
        private TextView replyContentView;

        /**
         * Looks up the row's views once. The row-click callback reads itemClickListener at tap
         * time, so a listener set after this holder was created is still used.
         */
        public SchoolViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            deleteView = (TextView) itemView.findViewById(R.id.del_tv);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
            replyView = (TextView) itemView.findViewById(R.id.replay_tv);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);
            replyContentLayout = (LinearLayout) itemView.findViewById(R.id.replay_content_ll);
            replyContentView = (TextView) itemView.findViewById(R.id.replay_content_tv);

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
         * Refills every view from one comment. It runs again each time a recycled holder is bound
         * to a new position, so each view is reset here rather than in the constructor.
         */
        public void setDataAndRefreshUI(final Object_RemarkList object, final int position) {
            nameView.setText(object.getName());
            timeView.setText(object.getCreateTimeString());
            // Delete shows for the "admin" role or for the comment's own creator. TextUtils.equals
            // treats two nulls as equal, so a null user id also matches a null creator.
            if (!TextUtils.equals(userRole, "admin") && !TextUtils.equals(currentUserId, object.getCreateOperator())) {
                deleteView.setVisibility(View.GONE);
            } else {
                deleteView.setVisibility(View.VISIBLE);
            }
            // Hidden first because holders are reused. It is reopened below only when this item
            // has a relation name; without this reset, a previous item's reply block could stay on
            // screen.
            replyContentLayout.setVisibility(View.GONE);
            try {
                // Cleared before appending, since the view may still hold a recycled row's text.
                // If the emoji conversion throws IOException, the trace is printed and the content
                // stays empty.
                contentView.setText("");
                SpannableStringBuilder content1 = SpannableStringBuilder.valueOf(object.getContent());
                SpannableStringBuilder content2 = EmojiUtil.handlerEmojiText(content1, context);
                contentView.append(content2);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Example: name A, relation B, content hi gives "A", the huifu string plus a space,
            // "B", " : ", then "hi". Both names are opaque blue 0xFF35A9FF, with each span
            // covering only its own name.
            if (!TextUtils.isEmpty(object.getRelationName())) {
                replyContentLayout.setVisibility(View.VISIBLE);
                replyContentView.setText("");
                String replyname = object.getName();
                String huifu = MyApplication.getAppContext().getString(R.string.huifu) + " ";
                String relationName = object.getRelationName();
                SpannableString msp = new SpannableString(replyname);
                msp.setSpan(new ForegroundColorSpan(0xFF35A9FF), 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString msp2 = new SpannableString(relationName);
                msp2.setSpan(new ForegroundColorSpan(0xFF35A9FF), 0, msp2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                try {
                    SpannableStringBuilder replycontent1 = SpannableStringBuilder.valueOf(object.getContent());
                    SpannableStringBuilder replycontent2 = EmojiUtil.handlerEmojiText(replycontent1, context);
                    // setText starts the line afresh and the rest is appended in order. If emoji
                    // handling throws, nothing is set here and the now-visible block keeps the
                    // empty text set above.
                    replyContentView.setText(msp);
                    replyContentView.append(huifu);
                    replyContentView.append(msp2);
                    replyContentView.append(" : ");
                    replyContentView.append(replycontent2);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // Replaced on every bind so the captured position matches the item now shown. Delete
            // and reply report to the same callback, which must tell them apart by the view passed
            // in.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != viewClickListener) {
                        viewClickListener.onItemClick(v, position);
                    }
                }
            });
            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != viewClickListener) {
                        viewClickListener.onItemClick(v, position);
                    }
                }
            });
        }

    }
}
