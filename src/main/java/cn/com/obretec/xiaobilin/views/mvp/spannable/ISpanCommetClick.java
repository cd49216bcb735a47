package cn.com.obretec.xiaobilin.views.mvp.spannable;

/**
 * Tap on a user's name inside the comment at a position of a CommentListView.
 */
public interface ISpanCommetClick {
    void onClick(int position, String userId, String namespace);
}
