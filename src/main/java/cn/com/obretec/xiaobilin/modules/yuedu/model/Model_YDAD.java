/*
 * Holds a newsList whose entries carry only an id and a banner value, both read through getters.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.model;

import java.util.List;

public class Model_YDAD {
    private List<NewsListBean> newsList;

    public List<NewsListBean> getNewsList() {
        return newsList;
    }

    public static class NewsListBean {
        private String id;
        private String banner;

        public String getId() {
            return id;
        }

        public String getBanner() {
            return banner;
        }
    }
}
