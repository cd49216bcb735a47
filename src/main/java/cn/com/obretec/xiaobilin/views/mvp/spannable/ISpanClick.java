package cn.com.obretec.xiaobilin.views.mvp.spannable;

/**
 * Tap on the clickable name at a position of a FavortListView.
 */
public interface ISpanClick {
    void onClick(int position);
}
