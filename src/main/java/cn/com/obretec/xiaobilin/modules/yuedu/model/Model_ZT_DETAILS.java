/*
 * Holds a newsList whose entries have the same fields as Model_ZT.TopicListBean (id, thumb, title,
 * rCount, cCount) but are a separate class, so the two types are not interchangeable.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.model;

import java.util.List;

public class Model_ZT_DETAILS {
    private List<NewsListBean> newsList;

    public List<NewsListBean> getNewsList() {
        return newsList;
    }

    public static class NewsListBean {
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
