/*
 * Wraps one topicTalkDaily object holding content, noticeSign, week and today, all strings exposed
 * only through getters.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.model;

public class Model_HT_SLOGON {
    private TopicTalkDailyBean topicTalkDaily;

    public TopicTalkDailyBean getTopicTalkDaily() {
        return topicTalkDaily;
    }

    public static class TopicTalkDailyBean {
        private String content;
        /**
         * noticeSign is kept as a string, so callers compare it as text.
         */
        private String noticeSign;
        private String week;
        private String today;

        public String getContent() {
            return content;
        }

        public String getNoticeSign() {
            return noticeSign;
        }

        public String getWeek() {
            return week;
        }

        public String getToday() {
            return today;
        }
    }
}
