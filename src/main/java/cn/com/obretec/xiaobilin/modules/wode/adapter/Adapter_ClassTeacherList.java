/*
 * Builds one RecyclerView from a flat list of Model_ClassInfo.TeacherList_Object in which group
 * title rows and teacher rows are mixed in order. getContentViewType maps each item's type to a
 * view type, and onCreateItemViewHolder inflates the matching layout. onBindItemViewHolder fills
 * it, telling the two kinds apart by holder class. Clicks on teacher rows go to the listener set
 * through setOnMyRecyclerItemClickListener.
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
 * 班级老师列表：type 为 1 的条目是分组标题（班主任、任课老师），其余是老师（头像、姓名、科目），只有老师行可点。
 */
public class Adapter_ClassTeacherList extends BaseWrapperRecyclerAdapter {
    private static final int TYPE_TEACHER = 0;
    private static final int TYPE_GROUP = 1;

    private OnMyRecyclerItemClickListener itemClickListener;

    public Adapter_ClassTeacherList(ArrayList<Model_ClassInfo.TeacherList_Object> dataList) {
        appendToList(dataList);
    }

    @Override
    public int getContentViewType(int position) {
        Model_ClassInfo.TeacherList_Object item = this.mItemList.get(position);
        // Only type 1 makes a group row; 0 and any other value are shown as a teacher.
        return item.getType() == 1 ? TYPE_GROUP : TYPE_TEACHER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Each view type has its own layout and holder, so a holder is never bound with the other
        // kind's fields.
        if (viewType == TYPE_GROUP) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_classteacherlist_header, viewGroup, false);
            return new GroupViewHolder(view);
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_classteacherlist_item, viewGroup, false);
        return new TeacherViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Model_ClassInfo.TeacherList_Object item = this.mItemList.get(position);
        // A group row shows only the item's name, as its title, and skips the image load.
        if (viewHolder instanceof GroupViewHolder) {
            ((GroupViewHolder) viewHolder).titleTextView.setText(item.getName());
            return;
        }
        TeacherViewHolder holder = (TeacherViewHolder) viewHolder;
        holder.nameTextView.setText(item.getName());
        holder.subjectTextView.setText(item.getSubject());
        // Teacher rows load personalPhotoMin with the same placeholder and circle transform as the
        // student list.
        Glide.with(MyApplication.getAppContext()).load(item.getPersonalPhotoMin()).centerCrop().placeholder(R.mipmap.default_image).transform(new GlideCircleTransform(MyApplication.getAppContext())).into(holder.headImageView);
    }

    public void setOnMyRecyclerItemClickListener(OnMyRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * A static, plain ViewHolder with no click hookup, which is why group rows never reach the
     * listener.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.classteacherlist_header_tv);
        }
    }

    /**
     * Not static, so the click handler can read the adapter's itemClickListener.
     */
    public class TeacherViewHolder extends ClickableViewHolder {
        private ImageView headImageView;
        private TextView nameTextView;
        private TextView subjectTextView;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            headImageView = (ImageView) itemView.findViewById(R.id.classteacherlist_item_head_iv);
            nameTextView = (TextView) itemView.findViewById(R.id.classteacherlist_item_name_tv);
            subjectTextView = (TextView) itemView.findViewById(R.id.classteacherlist_item_subject_tv);
            this.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onClick(View view, int i) {
                    // A null listener means the click is dropped. The index comes from the library
                    // holder, and group rows sit in the same list as teachers.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, i);
                    }
                }
            });
            this.addOnItemViewClickListener();
        }
    }
}
