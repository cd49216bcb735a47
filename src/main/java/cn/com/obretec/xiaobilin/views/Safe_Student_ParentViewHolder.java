package cn.com.obretec.xiaobilin.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xbl.expandablerecyclerview.ParentViewHolder;

import cn.com.obretec.xiaobilin.models.Object_Safe_Student;

/**
 * Parent row of the student attendance list (list_item_safe_student_parent): the student and how many
 * records it has; a tap expands or collapses them.
 */
public class Safe_Student_ParentViewHolder extends ParentViewHolder {
    private final TextView textView;

    public Safe_Student_ParentViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) ((ViewGroup) itemView).getChildAt(0);
    }

    public void bind(Object_Safe_Student student) {
        int count = student.getChildItemList() == null ? 0 : student.getChildItemList().size();
        textView.setText(student.getStudentName() + " 共" + count + "条记录");
    }
}
