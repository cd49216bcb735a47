package cn.com.obretec.xiaobilin.views.mvp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.adapters.FavortListAdapter;
import cn.com.obretec.xiaobilin.views.mvp.spannable.ISpanClick;

/**
 * The line of names who liked a class-circle post; FavortListAdapter writes the clickable names
 * into it, and a name tap goes to the ISpanClick kept here.
 */
public class FavortListView extends TextView {
    private ISpanClick spanClickListener;

    public FavortListView(Context context) {
        super(context);
    }

    public FavortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FavortListAdapter adapter) {
        adapter.bindListView(this);
    }

    public ISpanClick getSpanClickListener() {
        return spanClickListener;
    }

    public void setSpanClickListener(ISpanClick listener) {
        spanClickListener = listener;
    }
}
