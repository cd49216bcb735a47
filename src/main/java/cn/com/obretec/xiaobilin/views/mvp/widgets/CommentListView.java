/*
 * Stores the row, long-press and name-tap listeners for CommentAdapter, which fills this vertical
 * layout once setAdapter hands the view over. The class keeps no comment data itself and only
 * exposes these listeners through getters and setters.
 */
package cn.com.obretec.xiaobilin.views.mvp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.com.obretec.xiaobilin.adapters.CommentAdapter;
import cn.com.obretec.xiaobilin.views.mvp.spannable.ISpanCommetClick;

/**
 * The comments under a class-circle post: a vertical list whose rows CommentAdapter builds; the
 * rows report taps, long presses and name taps through the listeners kept here.
 */
public class CommentListView extends LinearLayout {
    /**
     * May stay null; it is only stored and returned here.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private ISpanCommetClick spanClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows added by the adapter stack top to bottom, one comment under the next.
        setOrientation(VERTICAL);
    }

    public void setAdapter(CommentAdapter adapter) {
        // The adapter receives this view and builds the rows into it; nothing is added here.
        adapter.bindListView(this);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClick(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClick(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public ISpanCommetClick getSpanClickListener() {
        return spanClickListener;
    }

    public void setSpanClickListener(ISpanCommetClick listener) {
        spanClickListener = listener;
    }
}
