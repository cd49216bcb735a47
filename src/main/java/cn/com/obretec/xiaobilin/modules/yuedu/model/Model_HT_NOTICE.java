/*
 * Wraps one topicTalkNotice object whose only value is a content string.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.model;

public class Model_HT_NOTICE {
    private TopicTalkNoticeBean topicTalkNotice;

    public TopicTalkNoticeBean getTopicTalkNotice() {
        return topicTalkNotice;
    }

    public static class TopicTalkNoticeBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
