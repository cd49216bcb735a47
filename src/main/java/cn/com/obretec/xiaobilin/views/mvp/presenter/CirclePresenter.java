package cn.com.obretec.xiaobilin.views.mvp.presenter;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.CommentConfig;

/**
 * What the class-circle feed (the screen that shows Circle_DongtaiAdapter) does for its rows:
 * like a post, open the comment input, delete a post or one's own comment.
 */
public interface CirclePresenter {
    void addFavort(int circlePosition, String type);

    void showEditTextBody(CommentConfig commentConfig);

    void deleteCircle(String circleId, String userId, String orgId);

    void deleteComment(int circlePosition, String commentId);
}
