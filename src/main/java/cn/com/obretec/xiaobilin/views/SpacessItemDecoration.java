package cn.com.obretec.xiaobilin.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space (px) on every side of each cell.
 */
public class SpacessItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacessItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
