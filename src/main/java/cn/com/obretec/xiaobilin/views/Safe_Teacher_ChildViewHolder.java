/*
 * Shows one class's name in a child row of the expandable teacher list, and reports that class's
 * id to the listener when the row is tapped.
 */
package cn.com.obretec.xiaobilin.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xbl.expandablerecyclerview.ChildViewHolder;

import cn.com.obretec.xiaobilin.listeners.OnStringItemClickListener;
import cn.com.obretec.xiaobilin.models.Object_XblAttenceClass;

/**
 * A class row of the teacher attendance list (list_item_safe_teacher_child); it shows the class name;
 * a tap reports the class id to the OnStringItemClickListener.
 */
public class Safe_Teacher_ChildViewHolder extends ChildViewHolder {
    private final TextView textView;
    private OnStringItemClickListener listener;
    private String classId;

    public Safe_Teacher_ChildViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) ((ViewGroup) itemView).getChildAt(0);
        // The click handler reads listener and classId only when the tap happens. A listener set
        // after construction, or a later bind of a recycled row, therefore takes effect; a tap
        // before any bind passes a null id.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIClick(v, classId);
                }
            }
        });
    }

    public void setOnStringItemClickListener(OnStringItemClickListener listener) {
        this.listener = listener;
    }

    public void bind(Object_XblAttenceClass attenceClass) {
        classId = attenceClass.getClassId();
        textView.setText(attenceClass.getClassName());
    }
}
