/*
 * Shows one exam's scores without editing controls: items whose type is 0 become a header with the
 * exam title and a creator line, and all others become course rows. The constructor hands the list
 * to the base adapter's mItemList, and getContentViewType and onBindItemViewHolder apply the same
 * type test to pick and cast the holder. Course rows show a course icon, colour the score red
 * below 60 and show a class and grade ranking text. Neither holder registers a row click listener.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.Object_Student_ChengjiList;

import com.blankj.ALog;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;

import java.util.ArrayList;

public class Xiaoyuan_ChengjiLiebiao_Adapter extends BaseWrapperRecyclerAdapter {
    private Context context;
    public Xiaoyuan_ChengjiLiebiao_Adapter(ArrayList<Object_Student_ChengjiList> remindList, Context context) {
        this.context=context;
        appendToList(remindList);
    }

    @Override
    public int getContentViewType(int position) {
        // Type 0 is the header and every other value is a course row; onBindItemViewHolder must
        // keep the same test for its casts to hold.
        Object_Student_ChengjiList item = mItemList.get(position);
        int type = item.getType();
        if (type == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Object_Student_ChengjiList item = mItemList.get(i);
        int type = item.getType();
        if (type == 0) {
            ((HeadViewHolder) viewHolder).setDataAndRefreshUI(item, i);
        } else {
            ((ClassViewHolder) viewHolder).setDataAndRefreshUI(item, i);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view;


        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chengji_student_head_item, parent, false);
            return new HeadViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chengji_student_list_item, parent, false);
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
            iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
            iconImage.setAdjustViewBounds(true);
            courseText = (TextView)itemView.findViewById(R.id.tv_kemu);
            examText=(TextView)itemView.findViewById(R.id.tv_kaoshi);
            scoreText=(TextView)itemView.findViewById(R.id.tv_chengji);

        }

        public void setDataAndRefreshUI(Object_Student_ChengjiList item, final int position) {

            courseText.setText(item.getCourse());
            // Same course-to-icon mapping as Xiaoyuan_AdminChengjiLiebiao_Adapter; a null course
            // or any other name gets xueke6.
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




            String score = TextUtils.isEmpty(item.getScore()) ? "0" : item.getScore();
            // The literal 缺考 is checked before parsing and is shown in red as it stands; any other
            // text goes to the numeric branch.
            if (TextUtils.equals("缺考",score)){
                examText.setTextColor(Color.RED);
                examText.setText("缺考");
            }else{
                Float aFloat=0f;
                try {
                    // Text that does not parse is logged with ALog and left at 0, so it shows red.
                    // For example, "85" is black, "59.5" is red, and an empty score is shown as
                    // "0" in red.
                    aFloat = Float.valueOf(score);
                }
                catch (Exception e){
                    ALog.e(e);
                }
                if (aFloat<60){
                    examText.setTextColor(Color.RED);
                }else{
                    examText.setTextColor(Color.BLACK);
                }
                // In this row examText carries the score and scoreText carries the ranking.
                examText.setText(score);


            }
            // An empty value, or the literal text "null", becomes R.string.no; the same rule
            // applies to the grade value on the next line.
            String classno=(TextUtils.isEmpty(item.getClassNo())||TextUtils.equals(item.getClassNo(),"null")) ? MyApplication.getAppContext().getString(R.string.no) : item.getClassNo();
            String gradeno=(TextUtils.isEmpty(item.getGradeNo())||TextUtils.equals(item.getGradeNo(),"null")) ? MyApplication.getAppContext().getString(R.string.no) : item.getGradeNo();
            // When the class value equals R.string.wpm, only that text is shown; otherwise class
            // and grade are joined with a bar, so "3" and "12" give "3|12".
            if (TextUtils.equals(classno,MyApplication.getAppContext().getString(R.string.wpm))){
                scoreText.setText(classno);
            }else{
                scoreText.setText(classno+"|"+gradeno);
            }

        }
    }

    public class HeadViewHolder extends ClickableViewHolder {
        private Button addButton;

        private TextView titleText;
        private TextView timeText;

        public HeadViewHolder(View itemView) {
            super(itemView);
            titleText=(TextView)itemView.findViewById(R.id.tv_title);
            timeText=(TextView)itemView.findViewById(R.id.time_tv);
            addButton = (Button)itemView. findViewById(R.id.btn_add);
            // The add button is hidden in this list, and no click handler is set on it.
            addButton.setVisibility(View.GONE);
        }

        public void setDataAndRefreshUI(Object_Student_ChengjiList item, final int position) {

            titleText.setText(item.getExam());

            // Creator, the R.string.cjy text and creation time are joined with no spacing added.
            timeText.setText(item.getCreateOperator()+context.getString(R.string.cjy)+item.getCreateTime());


        }
    }
}
