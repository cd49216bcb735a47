package cn.com.obretec.xiaobilin.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xbl.expandablerecyclerview.ParentViewHolder;

import cn.com.obretec.xiaobilin.models.Object_SchoolSafe_Teacher;

/**
 * Parent row of the teacher attendance list (list_item_safe_teacher_parent): how many classes the
 * teacher has; a tap expands or collapses them.
 */
public class Safe_Teacher_ParentViewHolder extends ParentViewHolder {
    private final TextView textView;

    public Safe_Teacher_ParentViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) ((ViewGroup) itemView).getChildAt(0);
    }

    public void bind(Object_SchoolSafe_Teacher teacher) {
        int count = teacher.getChildItemList() == null ? 0 : teacher.getChildItemList().size();
        textView.setText("共" + count + "个班级");
    }
}
