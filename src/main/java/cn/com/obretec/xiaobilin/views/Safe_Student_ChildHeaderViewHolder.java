/*
 * Takes the item view's first child as a TextView, and bind sets it to the record's status. The
 * item view must be a ViewGroup whose first child is a TextView, or the constructor throws
 * ClassCastException.
 */
package cn.com.obretec.xiaobilin.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xbl.expandablerecyclerview.ChildViewHolder;

import cn.com.obretec.xiaobilin.models.Object_SchoolStudentRecord;

/**
 * A student's record that carries a status (list_item_safe_student_child_header): shows the status.
 */
public class Safe_Student_ChildHeaderViewHolder extends ChildViewHolder {
    private final TextView textView;

    public Safe_Student_ChildHeaderViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) ((ViewGroup) itemView).getChildAt(0);
    }

    public void bind(Object_SchoolStudentRecord record) {
        textView.setText(record.getStatus());
    }
}
