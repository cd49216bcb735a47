/*
 * Public mutable fields with no checks. The two int positions default to 0, and every reference
 * field, including commentType, stays null until assigned.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

/**
 * 评论输入框的上下文: 评论哪一条, 回复谁
 */
public class CommentConfig {
    public enum Type {
        PUBLIC, REPLY
    }

    public int circlePosition;
    public int commentPosition;
    public Type commentType;
    public String replyUser;
    public String operatorUserId;
    public String objectId;
    public String namespace;
    public String noticeObject;
    public String relationUserId;
    public String relationStuId;
}
