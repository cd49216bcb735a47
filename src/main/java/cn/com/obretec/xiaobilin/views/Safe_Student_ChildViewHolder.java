/*
 * Uses the same lookup as the header holder, casting the item's first child to TextView. bind
 * shows the record's status, or a fixed placeholder text when the status is null or empty.
 */
package cn.com.obretec.xiaobilin.views;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xbl.expandablerecyclerview.ChildViewHolder;

import cn.com.obretec.xiaobilin.models.Object_SchoolStudentRecord;

/**
 * A student's record without a status (list_item_safe_student_child).
 */
public class Safe_Student_ChildViewHolder extends ChildViewHolder {
    private final TextView textView;

    public Safe_Student_ChildViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) ((ViewGroup) itemView).getChildAt(0);
    }

    public void bind(Object_SchoolStudentRecord record) {
        textView.setText(TextUtils.isEmpty(record.getStatus()) ? "暂无记录" : record.getStatus());
    }
}
