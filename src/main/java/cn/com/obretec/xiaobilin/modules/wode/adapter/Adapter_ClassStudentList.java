/*
 * Shows Model_ClassInfo.StudentList_Object rows, each with the student name and a round
 * personalPhotoMax image. Row clicks go to an OnMyRecyclerItemClickListener set by the caller. The
 * constructor appends its list into the base adapter's mItemList, which onBindItemViewHolder reads
 * by position.
 */
package cn.com.obretec.xiaobilin.modules.wode.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.modules.wode.model.Model_ClassInfo;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.github.zalbevik.recyclerviewutils.BaseWrapperRecyclerAdapter;
import com.github.zalbevik.recyclerviewutils.common.ClickableViewHolder;
import com.github.zalbevik.recyclerviewutils.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;

/**
 * 班级学生列表：头像和姓名。
 */
public class Adapter_ClassStudentList extends BaseWrapperRecyclerAdapter {
    private OnMyRecyclerItemClickListener itemClickListener;

    public Adapter_ClassStudentList(ArrayList<Model_ClassInfo.StudentList_Object> dataList) {
        appendToList(dataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent for layout params but not attached, so RecyclerView adds the
        // row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_classstudentlist_item, viewGroup, false);
        return new StudentViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StudentViewHolder holder = (StudentViewHolder) viewHolder;
        Model_ClassInfo.StudentList_Object item = this.mItemList.get(position);
        holder.nameTextView.setText(item.getStudentName());
        // Glide gets the application context, so the request is not tied to the Activity's
        // lifecycle. The placeholder shows until the image loads, and the circle transform is
        // applied to the result.
        Glide.with(MyApplication.getAppContext()).load(item.getPersonalPhotoMax()).centerCrop().placeholder(R.mipmap.default_image).transform(new GlideCircleTransform(MyApplication.getAppContext())).into(holder.headImageView);
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Not static, so its click handler can read the adapter's current itemClickListener.
     */
    public class StudentViewHolder extends ClickableViewHolder {
        private ImageView headImageView;
        private TextView nameTextView;

        public StudentViewHolder(View itemView) {
            super(itemView);
            headImageView = (ImageView) itemView.findViewById(R.id.classstudentlist_head_iv);
            nameTextView = (TextView) itemView.findViewById(R.id.classstudentlist_name_tv);
            this.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int i) {
                    // The listener is read at click time, so it may be set after the rows exist;
                    // while it is null, clicks are ignored.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, i);
                    }
                }
            });
            // Called after the listener is set, to hook the library's click handling onto the row
            // view.
            this.addOnItemViewClickListener();
        }
    }
}
