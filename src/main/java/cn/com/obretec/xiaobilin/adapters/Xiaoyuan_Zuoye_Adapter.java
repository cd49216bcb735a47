/*
 * Renders homework entries as cards with the creator's avatar, attachment icons, subject, content,
 * time, like and comment counts and a statistics area. The constructor appends the list,
 * onCreateItemViewHolder inflates the card layout, and onBindItemViewHolder passes each position's
 * item to setDataAndRefreshUI. The adapter-wide role splits the statistics area: students see a
 * read or signature status, and other roles see a tappable done-over-total tally. Taps on the
 * whole card go to the OnMyRecyclerItemClickListener. Taps on the avatar, statistics, comment or
 * like areas go to the OnSomeViewClickListener with the card's bound position, and each listener
 * is checked for null at tap time.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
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
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.Object_HomeworkList;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class Xiaoyuan_Zuoye_Adapter extends BaseWrapperRecyclerAdapter {

    private OnMyRecyclerItemClickListener itemClickListener;
    private OnSomeViewClickListener someViewClickListener;
    /**
     * Role of the viewing user; only "student" is distinguished. It is set once in the constructor
     * and never changes.
     */
    private String role;


    /**
     * test becomes role before the items are appended.
     */
    public Xiaoyuan_Zuoye_Adapter(ArrayList<Object_HomeworkList> list, Context context, String test, String test2) {
        super();
        this.role = test;
        appendToList(list);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SchoolViewHolder vh = (SchoolViewHolder) holder;
        // The cast holds because onCreateItemViewHolder only ever creates SchoolViewHolder.
        vh.setDataAndRefreshUI((Object_HomeworkList) mItemList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoyuan_zy_school_card, parent, false);
        return new SchoolViewHolder(itemView);
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnSomeViewClickListener(OnSomeViewClickListener someViewClickListener) {
        this.someViewClickListener = someViewClickListener;
    }

    /**
     * Holds one homework card's views, looked up once. setDataAndRefreshUI reruns on every bind of
     * a reused holder, so each state it touches is set in every branch.
     */
    public class SchoolViewHolder extends ClickableViewHolder {

        private ImageView headImage;
        private TextView titleText;
        private ImageView typeImage1;//文件
        private ImageView typeImage2;//文档
        private ImageView typeImage3;//链接
        private TextView contentText;
        private TextView timeText;
        private LinearLayout likeLayout;
        private TextView likeText;
        private ImageView likeImage;
        private LinearLayout commentLayout;
        private TextView commentText;
        private LinearLayout statsLayout;
        private TextView statsText;
        private ImageView statsImage;

        public SchoolViewHolder(View itemView) {
            super(itemView);
            //初始化控件
            headImage = (ImageView) itemView.findViewById(R.id.work_head_iv);
            titleText = (TextView) itemView.findViewById(R.id.work_title_tv);
            typeImage1 = (ImageView) itemView.findViewById(R.id.work_type_iv1);
            typeImage2 = (ImageView) itemView.findViewById(R.id.work_type_iv2);
            typeImage3 = (ImageView) itemView.findViewById(R.id.work_type_iv3);
            contentText = (TextView) itemView.findViewById(R.id.work_content_tv);
            timeText = (TextView) itemView.findViewById(R.id.work_time);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.work_zan_ll);
            likeText = (TextView) itemView.findViewById(R.id.work_zan_tv);
            likeImage = (ImageView) itemView.findViewById(R.id.work_zan_iv);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.work_pinglun_ll);
            commentText = (TextView) itemView.findViewById(R.id.work_pinglun_tv);
            statsLayout = (LinearLayout) itemView.findViewById(R.id.work_tongji_ll);
            statsText = (TextView) itemView.findViewById(R.id.work_tongji_tv);
            statsImage = (ImageView) itemView.findViewById(R.id.work_tongji_iv);
            // Whole-card taps are forwarded with the reported position; nothing happens while no
            // listener is set.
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

        public void setDataAndRefreshUI(final Object_HomeworkList msg, final int position) {
            // The avatar is center-cropped and cross-faded in, with a placeholder drawable shown
            // until it loads.
            Glide.with(MyApplication.getAppContext()).load(msg.getCreateOperatorPersonMinPhoto()).centerCrop()
                    .placeholder(R.drawable.im_pub_no_image).crossFade().into(headImage);

            // 有文件
            if (TextUtils.equals("y", msg.getHasFile())) {
                // Visibility is set both ways because holders are reused; only exactly "y" shows
                // the file icon.
                typeImage1.setVisibility(View.VISIBLE);
                typeImage1.setImageResource(R.mipmap.notice_image);
            } else {
                typeImage1.setVisibility(View.GONE);
            }

            // 有文档
            if (TextUtils.equals("y", msg.getHasDocument())) {
                typeImage2.setVisibility(View.VISIBLE);
                typeImage2.setImageResource(R.mipmap.notice_ohterfile);
            } else {
                typeImage2.setVisibility(View.GONE);
            }

            // 有链接
            if (!TextUtils.isEmpty(msg.getLink())) {
                // Any non-empty link shows the link icon; a null or empty link hides it.
                typeImage3.setVisibility(View.VISIBLE);
                typeImage3.setImageResource(R.mipmap.notice_link);
            } else {
                typeImage3.setVisibility(View.GONE);
            }

            // 是否有更新
            if (TextUtils.equals("y", msg.getIsNew())){
                // The whole statistics area appears only when isNew is exactly "y", though its
                // contents are still filled below on every bind.
                statsLayout.setVisibility(View.VISIBLE);
            } else {
                statsLayout.setVisibility(View.GONE);
            }

            // 是否点赞
            if (msg.isIsBeGood()) {
                // A liked entry swaps the like icon and colours the count. Both branches reset
                // icon and colour, so a reused card does not keep the liked look of a previous
                // entry.
                likeImage.setImageResource(R.mipmap.work_s_zan);
                likeText.setTextColor(0xffff9230);
            } else {
                likeImage.setImageResource(R.mipmap.work_zan);
                likeText.setTextColor(0xff8e8e8e);
            }

            timeText.setText(msg.getCreateTimeString());
            titleText.setText(msg.getTaskSubject());
            contentText.setText(msg.getTaskContent());
            // The + "" converts counts to text; for example, goodCount 3 shows "3".
            likeText.setText(msg.getGoodCount() + "");
            commentText.setText(msg.getRemarkCount() + "");

            // 复用的视图可能之前被隐藏
            statsText.setVisibility(View.VISIBLE);
            // For sign entries the tally counts signatures; for all others it counts reads.
            if (TextUtils.equals("y", msg.getNeedSign())) {
                // 学生
                if (TextUtils.equals(role, "student")) {
                    // Students never see the tally icon. The signature status shows only when
                    // UserInfoByTokenService reports the current user as a parent; otherwise the
                    // text is hidden until the reset at the next bind.
                    statsImage.setVisibility(View.GONE);
                    if (UserInfoByTokenService.currentUserIsParent(UserInfoByTokenService.getUserInfo())) {
                        if (TextUtils.equals("y", msg.getIsSign())) {
                            statsText.setText("已签字");
                            statsText.setTextColor(0xff999999);
                        } else {
                            statsText.setText(R.string.daiqianzi);
                            statsText.setTextColor(0xFF35A9FF);
                        }
                    } else {
                        statsText.setVisibility(View.GONE);
                    }
                } else {
                    // 教师
                    statsImage.setVisibility(View.VISIBLE);
                    // Non-students see signed over total; for example, hasSign 5 and totalNum 20
                    // give "5/20".
                    statsText.setText(msg.getHasSign() + "" + "/" + msg.getTotalNum());
                }
            } else {
                // 学生
                if (TextUtils.equals(role, "student")) {
                    statsImage.setVisibility(View.GONE);
                    // Students see the yd or wd label, using the same grey and highlight colours
                    // as the signature case.
                    if (TextUtils.equals("y", msg.getIsRead())) {
                        statsText.setText(R.string.yd);
                        statsText.setTextColor(0xff999999);
                    } else {
                        statsText.setText(R.string.wd);
                        statsText.setTextColor(0xFF35A9FF);
                    }
                } else {
                    // 教师
                    statsImage.setVisibility(View.VISIBLE);
                    // Non-students see readers over total; for example, hasRead 18 and totalNum 40
                    // give "18/40".
                    statsText.setText(msg.getHasRead() + "" + "/" + msg.getTotalNum());
                }
            }

            // 头像点击事件
            headImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is replaced on every bind, so the captured position matches the
                    // entry now shown; the caller tells which area was tapped from the view passed
                    // in.
                    if (someViewClickListener != null) {
                        someViewClickListener.onItemClick(v, position);
                    }
                }
            });

            // 非学生才可点击统计
            if (!TextUtils.equals(role, "student")) {
                // Only non-student adapters attach a tally listener. Since role is the same for
                // every card, no reused holder carries a listener it should not have.
                statsLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (someViewClickListener != null) {
                            someViewClickListener.onItemClick(v, position);
                        }
                    }
                });
            }

            // 评论按钮
            commentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Comment taps use the same callback and bound position as the avatar.
                    if (someViewClickListener != null) {
                        someViewClickListener.onItemClick(v, position);
                    }
                }
            });

            // 点赞按钮
            likeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Like taps also go to the same callback; this code does not change the like
                    // icon or count itself, since they follow isIsBeGood and goodCount at the next
                    // bind.
                    if (someViewClickListener != null) {
                        someViewClickListener.onItemClick(v, position);
                    }
                }
            });

        }
    }

}
