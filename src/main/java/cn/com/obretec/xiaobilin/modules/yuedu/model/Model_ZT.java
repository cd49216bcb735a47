/*
 * Holds a topicList of entries with id, thumb, title, rCount and cCount, read through getters
 * only. Model_YDZT reuses this entry type.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.model;

import java.util.List;

public class Model_ZT {
    private List<TopicListBean> topicList;

    public List<TopicListBean> getTopicList() {
        return topicList;
    }

    public static class TopicListBean {
        private String id;
        private String thumb;
        private String title;
        private int rCount;
        private int cCount;

        public String getId() {
            return id;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public int getRCount() {
            return rCount;
        }

        public int getCCount() {
            return cCount;
        }
    }
}
