/*
 * Holds a list of comments, each with id, collect flag, like count, content, a long date, nickname
 * and two reply lists. isCollect and likeNum are the only fields with setters, so they are what
 * callers update in place.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.model;

import java.util.List;

public class Model_PinLun {
    private List<CommentListBean> commentList;

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    public static class CommentListBean {
        private String id;
        private String isCollect;
        private int likeNum;
        private String content;
        /**
         * The date is a long number, not a formatted string.
         */
        private long date;
        private String nickname;
        /**
         * Replies come in two lists of the same element type, one for news and one for topic
         * talks, and each has its own getter.
         */
        private List<ChildTopicTalkCommentListBean> childNewsCommentList;
        private List<ChildTopicTalkCommentListBean> childTopicTalkCommentList;

        public String getId() {
            return id;
        }

        public String getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(String isCollect) {
            this.isCollect = isCollect;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public String getContent() {
            return content;
        }

        public long getDate() {
            return date;
        }

        public String getNickname() {
            return nickname;
        }

        public List<ChildTopicTalkCommentListBean> getChildNewsCommentList() {
            return childNewsCommentList;
        }

        public List<ChildTopicTalkCommentListBean> getChildTopicTalkCommentList() {
            return childTopicTalkCommentList;
        }

        /**
         * A reply carries only its text and the name of its author.
         */
        public static class ChildTopicTalkCommentListBean {
            private String content;
            private String createByName;

            public String getContent() {
                return content;
            }

            public String getCreateByName() {
                return createByName;
            }
        }
    }
}
