/*
 * Holds a newsList of entries with id, categoryId, title, one thumb, a thumbs list and the counts
 * rCount and cCount.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.model;

import java.util.List;

public class Model_YDZX {
    private List<NewsListBean> newsList;

    public List<NewsListBean> getNewsList() {
        return newsList;
    }

    public static class NewsListBean {
        private String id;
        private int categoryId;
        private String title;
        private String thumb;
        /**
         * thumb holds one value and thumbs a list, so an entry can carry either image form or
         * both.
         */
        private List<String> thumbs;
        private int rCount;
        private int cCount;

        public String getId() {
            return id;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public List<String> getThumbs() {
            return thumbs;
        }

        public int getRCount() {
            return rCount;
        }

        public int getCCount() {
            return cCount;
        }
    }
}
