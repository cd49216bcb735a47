/*
 * Read-only holder of a news detail: the outer object wraps one NewsBean, whose title, banner,
 * share link, date, author, source, body and count are exposed only through getters. Nothing in
 * the class assigns them, so they must be filled from outside.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.model;

public class Model_ZX_DETAILS {
    private NewsBean news;

    public NewsBean getNews() {
        return news;
    }

    public static class NewsBean {
        private String title;
        private String banner;
        private String shareUrl;
        private long date;
        private String author;
        private String source;
        private String body;
        private int cCount;

        public String getTitle() {
            return title;
        }

        public String getBanner() {
            return banner;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public long getDate() {
            return date;
        }

        public String getAuthor() {
            return author;
        }

        public String getSource() {
            return source;
        }

        public String getBody() {
            return body;
        }

        public int getCCount() {
            return cCount;
        }
    }
}
