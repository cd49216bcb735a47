/*
 * Renders notices as RecyclerView cards, each showing the creator's round avatar, attachment
 * icons, time, title and content, plus a read or signature tally and a status label. The
 * constructor appends the initial items, onCreateItemViewHolder inflates one card layout, and
 * onBindItemViewHolder hands the item at each position to SchoolViewHolder.setDataAndRefreshUI.
 * The viewing user's id and role, fixed at construction, decide whether a card shows the tally
 * block. Taps on the whole card go to the OnMyRecyclerItemClickListener, while taps on the avatar
 * or the tally go to the OnSomeViewClickListener. Both listeners are optional and may be set at
 * any time, because each is checked for null when the tap arrives.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_NoticeListByRole;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Xiaoyuan_Tongzhi_Adapter extends BaseWrapperRecyclerAdapter {

    /**
     * Only used to build the circular avatar transform on every bind.
     */
    private Context context;
    private OnMyRecyclerItemClickListener itemClickListener;
    private OnSomeViewClickListener someViewClickListener;
    /**
     * Role of the viewing user, compared with "student", "classAdviser" and "admin" to decide what
     * each card's statistics area shows.
     */
    private String role;
    /**
     * Id of the viewing user; a notice whose creator equals it counts as the user's own, and a
     * non-student then always sees its tally.
     */
    private String userId;

    /**
     * role2 is stored as role, and the list is appended as the items that onBindItemViewHolder
     * later reads by position.
     */
    public Xiaoyuan_Tongzhi_Adapter(ArrayList<Object_NoticeListByRole> list, Context context, String userId, String role2, String today_num) {
        super();
        this.context = context;
        this.userId = userId;
        this.role = role2;
        appendToList(list);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateItemViewHolder only ever creates SchoolViewHolder.
        SchoolViewHolder vh = (SchoolViewHolder) holder;
        vh.setDataAndRefreshUI((Object_NoticeListByRole) mItemList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_tz_school_card, parent, false);
        return new SchoolViewHolder(itemView);
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener someViewClickListener) {
        this.someViewClickListener = someViewClickListener;
    }

    /**
     * Holds the views of one notice card. They are looked up once here, but setDataAndRefreshUI
     * runs again on every bind of a reused holder, so it must set every visibility, text and
     * colour it might change.
     */
    public class SchoolViewHolder extends ClickableViewHolder {

        private ImageView icon;
        private ImageView fileIcon;//文件
        private ImageView documentIcon;//文档
        private ImageView linkIcon;//链接
        private TextView timeText;
        private TextView titleText;
        private TextView contentText;
        private LinearLayout statsLayout;
        private TextView readedText;
        private TextView unreadText;
        private TextView statusText;

        public SchoolViewHolder(View itemView) {
            super(itemView);
            //初始化控件
            icon = (ImageView) itemView.findViewById(R.id.notice_iv_icon);
            fileIcon = (ImageView) itemView.findViewById(R.id.notice_iv_type);

            documentIcon = (ImageView) itemView.findViewById(R.id.notice_iv_type2);
            linkIcon = (ImageView) itemView.findViewById(R.id.notice_iv_type3);
            timeText = (TextView) itemView.findViewById(R.id.notice_tv_time);

            titleText = (TextView) itemView.findViewById(R.id.notice_tv_title);
            contentText = (TextView) itemView.findViewById(R.id.notice_tv_content);
            statsLayout = (LinearLayout) itemView.findViewById(R.id.notice_tongji_ll);

            readedText = (TextView) itemView.findViewById(R.id.notice_tv_readed);
            unreadText = (TextView) itemView.findViewById(R.id.notice_tv_noreaded);
            statusText = (TextView) itemView.findViewById(R.id.notice_tv_status);
            // Whole-card taps are forwarded with the position the library reports; nothing happens
            // until setOnMyRecyclerItemClickListener has been called.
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

        public void setDataAndRefreshUI(final Object_NoticeListByRole msg, final int position) {

            // The avatar is cropped to a circle by GlideCircleTransform, with a plain colour shown
            // until the image loads.
            Glide.with(MyApplication.getAppContext()).load(msg.getCreateOperatorPersonMinPhoto())
                    .placeholder(R.color.bg_no_photo).transform(new GlideCircleTransform(context)).into(icon);
            // 有文件
            if (TextUtils.equals("y", msg.getHasFile())) {
                // Both branches set visibility because holders are reused; without the GONE
                // branch, an icon left from an earlier notice would stay on this card.
                fileIcon.setVisibility(View.VISIBLE);
                fileIcon.setImageResource(R.mipmap.notice_image);
            } else {
                // Any value other than exactly "y", null included, hides the file icon.
                fileIcon.setVisibility(View.GONE);
            }
            // 有文档
            if (TextUtils.equals("y", msg.getHasDocument())) {
                documentIcon.setVisibility(View.VISIBLE);
                documentIcon.setImageResource(R.mipmap.notice_ohterfile);
            } else {
                documentIcon.setVisibility(View.GONE);
            }
            // 有链接
            if (!TextUtils.isEmpty(msg.getLink())) {
                // Any non-empty link shows the icon; a null or empty link hides it.
                linkIcon.setVisibility(View.VISIBLE);
                linkIcon.setImageResource(R.mipmap.notice_link);
            } else {
                linkIcon.setVisibility(View.GONE);
            }
            timeText.setText(msg.getCreateTimeString());
            titleText.setText(msg.getNoticeTitle());
            contentText.setText(msg.getNoticeContent());

            // 需要统计的消息
            if (TextUtils.equals("y", msg.getNeedCount())) {
                // 自己发布的教师或家长(统计）
                if (TextUtils.equals(userId, msg.getCreateOperator())) {
                    // The creator of a counted notice sees the tally instead of a personal status.
                    statsLayout.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.GONE);
                } else if (TextUtils.equals(role, "classAdviser") || TextUtils.equals(role, "admin")) {
                    // Class advisers and admins see the tally on any counted notice, even one
                    // created by someone else.
                    statsLayout.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.GONE);
                } else {
                    // Every other viewer of a counted notice sees only the status label.
                    statsLayout.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                }
            } else {
                // 不需要统计的
                statsLayout.setVisibility(View.GONE);
                // Notices that are not counted show only the status label.
                statusText.setVisibility(View.VISIBLE);
            }

            // 学生  （不需要统计）
            if (TextUtils.equals("student", role)) {
                // This check runs after the counting block and overrides it, so a student never
                // sees the tally whatever needCount holds; statusText is switched back on below.
                statsLayout.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
            } else {
                // 自己发布的教师或家长(统计）
                if (TextUtils.equals(userId, msg.getCreateOperator())) {
                    // Re-applies the own-notice rule, so a non-student creator sees the tally even
                    // when needCount is not "y".
                    statsLayout.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.GONE);
                }
            }

            // 需要签字的消息
            if (TextUtils.equals("y", msg.getNeedSign())) {
                // The + "" turns the value into text; for a sign notice with hasSign 12 and
                // totalNum 30, the tally reads "12" then "/30".
                readedText.setText(msg.getHasSign() + "");// 已签字人数
                unreadText.setText("/" + msg.getTotalNum());// 总人数
                // Both branches force statusText visible, so the blocks above end up deciding only
                // statsLayout.
                statusText.setVisibility(View.VISIBLE);
                // 已经签字
                if (TextUtils.equals("y", msg.getIsSign())) {
                    // A signed notice gets the signed label in light grey; otherwise the daiqianzi
                    // label is shown in the highlight colour.
                    statusText.setText(R.string.signed);
                    statusText.setTextColor(Color.LTGRAY);
                } else {
                    statusText.setText(R.string.daiqianzi);
                    statusText.setTextColor(0xFF35A9FF);
                }
            } else {
                // 不需要签字的消息
                readedText.setText(msg.getHasRead() + "");// 已读人数
                unreadText.setText("/" + msg.getTotalNum());// 总人数
                statusText.setVisibility(View.VISIBLE);
                // Read state follows the same pattern: exactly "y" means read, and anything else,
                // null included, shows the wd label.
                if (TextUtils.equals("y", msg.getIsRead())) {
                    statusText.setText(R.string.yd);
                    statusText.setTextColor(Color.LTGRAY);
                } else {
                    statusText.setText(R.string.wd);
                    statusText.setTextColor(0xFF35A9FF);
                }
            }

            // 头像点击事件
            icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is replaced on every bind, so the captured position always
                    // matches the notice now shown; the caller tells an avatar tap from a tally
                    // tap by the view passed in.
                    if (someViewClickListener != null) {
                        someViewClickListener.onItemClick(v, position);
                    }
                }
            });

            // The tally reports through the same callback as the avatar, with the same bound
            // position.
            statsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (someViewClickListener != null) {
                        someViewClickListener.onItemClick(v, position);
                    }
                }
            });
        }

    }


}
