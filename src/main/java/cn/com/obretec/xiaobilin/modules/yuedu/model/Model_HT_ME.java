/*
 * Holds a list of topic talks under topicTalkList, each with id, isIMG, thumb, talkTitle and
 * rCount, read only through getters. The entry type has the same fields as Model_HT_NEW's but is a
 * separate class, so the two cannot be swapped.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.model;

import java.util.List;

public class Model_HT_ME {
    private List<TopicTalkListBean> topicTalkList;

    public List<TopicTalkListBean> getTopicTalkList() {
        return topicTalkList;
    }

    public static class TopicTalkListBean {
        private String id;
        private int isIMG;
        private String thumb;
        private String talkTitle;
        private int rCount;

        public String getId() {
            return id;
        }

        public int getIsIMG() {
            return isIMG;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTalkTitle() {
            return talkTitle;
        }

        public int getRCount() {
            return rCount;
        }
    }
}
