/*
 * Shows an exam's score list as a header row plus one row per course score, choosing the row kind
 * from each item's type field, where 0 means header. The constructor loads the stored user details
 * from AppSharedPreferences as JSON and parses them with Gson. The header then uses that role and
 * id to decide whether its delete button appears. The adapter is itself the click listener of
 * every course row and relays taps to the listener set through setOnRecyclerItemClickListener. The
 * header's add and delete buttons report to two separate listeners, each with its own setter.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.models.Object_Student_ChengjiList;
import cn.com.obretec.xiaobilin.models.Object_UserInfo;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Xiaoyuan_AdminChengjiLiebiao_Adapter extends BaseWrapperRecyclerAdapter implements OnRecyclerItemClickListener {
    private Context context;
    /**
     * Parsed once in the constructor from the stored JSON; the header reads its role and user id
     * to decide whether delete is shown.
     */
    private Object_UserInfo userInfo;

    public Xiaoyuan_AdminChengjiLiebiao_Adapter(ArrayList<Object_Student_ChengjiList> remindList, Context context) {
        this.context=context;
        // The "UserDetailInfo_" entry is expected to hold Object_UserInfo JSON, whose fields Gson
        // maps onto a new instance.
        String UserInfoJsonData      = AppSharedPreferences.getInstance(context).get("UserDetailInfo_");
        userInfo = new Gson().fromJson(UserInfoJsonData,Object_UserInfo.class);
        appendToList(remindList);
    }

    @Override
    public int getContentViewType(int position) {
        // Type 0 means header and every other value becomes a course row, so an item with type 2
        // or -1 still gets the course layout.
        Object_Student_ChengjiList item = (Object_Student_ChengjiList) mItemList.get(position);
        int type = item.getType();
        if (type == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Receives taps on course rows, relayed through onClick below; header rows never report here
     * because HeadViewHolder registers no row listener.
     */
    private OnRecyclerItemClickListener itemClickListener;


    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Called by the header's add button with a null view and the header's position.
     */
    private OnRecyclerItemClickListener headClickListener;

    public void setOnRecyclerItemClickListener_head(OnRecyclerItemClickListener onHeadClickListener) {
        this.headClickListener = onHeadClickListener;
    }
    /**
     * Called in the same way, with a null view and the header's position, by the header's delete
     * button.
     */
    private OnRecyclerItemClickListener headDeleteClickListener;

    public void setOnRecyclerItemClickListener_head_del(OnRecyclerItemClickListener onHeadDeleteClickListener) {
        this.headDeleteClickListener = onHeadDeleteClickListener;
    }
    public OnRecyclerItemClickListener getOnRecyclerItemClickListener_head_del() {
        return headDeleteClickListener;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Uses the same type test as getContentViewType, so the cast matches the holder built for
        // this position.
        Object_Student_ChengjiList item = mItemList.get(i);
        int type = item.getType();
        if (type == 0) {
            ((HeadViewHolder) viewHolder).setDataAndRefreshUI(item, i);
        } else {
            ((ClassViewHolder) viewHolder).setDataAndRefreshUI(item, i);
        }
    }

    @Override
    public void onClick(View view, int position) {
        if (itemClickListener != null) {
            itemClickListener.onClick(view, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view;


        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adminchengji_student_head_item, parent, false);
            return new HeadViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adminchengji_student_list_item, parent, false);
            return new ClassViewHolder(view);
        }

    }

    public class ClassViewHolder extends ClickableViewHolder {
        private TextView examText;
        private TextView courseText;
        private TextView scoreText;
        private ImageView iconImage;

        public ClassViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView)itemView.findViewById(R.id.iv_ico);
            // The icon is stretched to fill its view.
            iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
            iconImage.setAdjustViewBounds(true);
            courseText = (TextView)itemView.findViewById(R.id.tv_kemu);
            examText=(TextView)itemView.findViewById(R.id.tv_kaoshi);
            scoreText=(TextView)itemView.findViewById(R.id.tv_chengji);


            setOnRecyclerItemClickListener(Xiaoyuan_AdminChengjiLiebiao_Adapter.this);

            addOnItemViewClickListener();
        }

        public void setDataAndRefreshUI(Object_Student_ChengjiList item, final int position) {

            courseText.setText(item.getCourse());
            // Course names are compared with localized strings, so matching follows the app's
            // current string resources; a null course or any name not listed gets xueke6.
            if (TextUtils.equals(item.getCourse(), context.getString(R.string.yw))) {//语文
                iconImage.setImageResource(R.mipmap.xueke1);

            } else if (TextUtils.equals(item.getCourse(), context.getString(R.string.sx))) {//数学
                iconImage.setImageResource(R.mipmap.xueke2);

            } else if (TextUtils.equals(item.getCourse(), context.getString(R.string.yinyu))) {//英语
                iconImage.setImageResource(R.mipmap.xueke3);
            }else if (TextUtils.equals(item.getCourse(), context.getString(R.string.tiyu))) {//体育
                iconImage.setImageResource(R.mipmap.xueke4);
            }else if (TextUtils.equals(item.getCourse(), context.getString(R.string.meishu))) {//美术
                iconImage.setImageResource(R.mipmap.xueke5);
            } else {
                iconImage.setImageResource(R.mipmap.xueke6);
            }



            // An empty score is shown as "0" and counts as below 60. Non-numeric text is shown as
            // is and also counts as below 60. For example, "59.5" is red and "60" is black.
            String score = TextUtils.isEmpty(item.getScore()) ? "0" : item.getScore();
            float value;
            try {
                value = Float.parseFloat(score);
            } catch (NumberFormatException e) {
                value = 0;
            }
            if (value<60){
                scoreText.setTextColor(Color.RED);
            }else{
                scoreText.setTextColor(Color.BLACK);
            }

            // The original score text is displayed, so "0" appears only when the score was empty.
            scoreText.setText(score);
            // The exam view in this row shows the item's class number.
            examText.setText(item.getClassNo());

        }
    }

    public class HeadViewHolder extends ClickableViewHolder {
        private LinearLayout admin_ll;

        private Button addButton;
        private Button deleteButton;

        private TextView titleText;
        private TextView timeText;

        public HeadViewHolder(View itemView) {
            super(itemView);
            titleText=(TextView)itemView.findViewById(R.id.tv_title);
            timeText=(TextView)itemView.findViewById(R.id.time_tv);
            addButton = (Button)itemView. findViewById(R.id.btn_add);
            deleteButton = (Button)itemView.findViewById(R.id.del_btn);
            admin_ll=(LinearLayout)itemView.findViewById(R.id.admin_ll);
        }

        public void setDataAndRefreshUI(Object_Student_ChengjiList item, final int position) {

            titleText.setText(item.getExam());

            timeText.setText(item.getCreateOperator()+context.getString(R.string.cjy2)+item.getCreateTime());


            // Both button listeners are replaced on each bind so they report this bind's position.
            // They pass a null view, so receivers must rely on the position alone.
            addButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {//增加
                @Override
                public void onClickAvoidForce(View view) {
                    if (headClickListener != null) {
                        headClickListener.onClick(null, position);
                    }
                }
            });
            deleteButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {//删除
                @Override
                public void onClickAvoidForce(View view) {
                    if (headDeleteClickListener != null) {
                        headDeleteClickListener.onClick(null, position);
                    }
                }
            });

            // Delete is shown for role "admin" or when the stored user's id equals the item's user
            // id; for example, role "teacher" with a matching id still sees it. Both branches set
            // visibility, so a recycled header keeps nothing from an earlier row.
            if(TextUtils.equals(userInfo.getRole(),"admin") || TextUtils.equals(userInfo.getUserId(),item.getUserId())){
                deleteButton.setVisibility(View.VISIBLE);
            }else{
                deleteButton.setVisibility(View.GONE);
            }



        }
    }


}
