package cn.com.obretec.xiaobilin.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xbl.expandablerecyclerview.ChildViewHolder;

import cn.com.obretec.xiaobilin.listeners.OnStringItemClickListener;
import cn.com.obretec.xiaobilin.models.Object_XblAttenceClass;

/**
 * A class row of the teacher attendance list (list_item_safe_teacher_child); a tap reports the
 * row's text to the OnStringItemClickListener.
 */
public class Safe_Teacher_ChildViewHolder extends ChildViewHolder {
    private final TextView textView;
    private OnStringItemClickListener listener;

    public Safe_Teacher_ChildViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) ((ViewGroup) itemView).getChildAt(0);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIClick(v, textView.getText().toString());
                }
            }
        });
    }

    public void setOnStringItemClickListener(OnStringItemClickListener listener) {
        this.listener = listener;
    }

    public void bind(Object_XblAttenceClass attenceClass) {
        textView.setText("考勤班级");
    }
}
