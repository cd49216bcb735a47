/*
 * Holds one topic talk's details under topicTalk: title, content, author name and date, comment
 * count, image fields, share link and vote data with its option list. Values are read through
 * getters. The only setters are isOptionSel on the talk and voteCount and isOptionSel on an
 * option, so these are the fields callers can change after the object is filled.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.model;

import java.util.List;

public class Model_HT_DETAILS {
    private TopicTalkBean topicTalk;

    public TopicTalkBean getTopicTalk() {
        return topicTalk;
    }

    public static class TopicTalkBean {
        private String talkTitle;
        private String talkContent;
        private String createName;
        private String createDate;
        private int cCount;
        private int isIMG;
        private String thumb;
        /**
         * thumb holds a single value and thumbs a list, so one talk can carry both image forms.
         */
        private List<String> thumbs;
        private String shareUrl;
        private int isVote;
        private int voteNum;
        private int isOptionSel;
        /**
         * Vote options, each with its own id, option name, vote count and selection flag.
         */
        private List<TopicTalkVoteListBean> topicTalkVoteList;

        public String getTalkTitle() {
            return talkTitle;
        }

        public String getTalkContent() {
            return talkContent;
        }

        public String getCreateName() {
            return createName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public int getCCount() {
            return cCount;
        }

        public int getIsIMG() {
            return isIMG;
        }

        public String getThumb() {
            return thumb;
        }

        public List<String> getThumbs() {
            return thumbs;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public int getIsVote() {
            return isVote;
        }

        public int getVoteNum() {
            return voteNum;
        }

        public int getIsOptionSel() {
            return isOptionSel;
        }

        /**
         * The talk-level selection flag is kept apart from the per-option isOptionSel values, and
         * each is set on its own.
         */
        public void setIsOptionSel(int isOptionSel) {
            this.isOptionSel = isOptionSel;
        }

        public List<TopicTalkVoteListBean> getTopicTalkVoteList() {
            return topicTalkVoteList;
        }

        /**
         * One vote option; voteCount and isOptionSel are its only writable fields.
         */
        public static class TopicTalkVoteListBean {
            private String id;
            private int voteCount;
            private int isOptionSel;
            private String optionName;

            public String getOptionName() {
                return optionName;
            }

            public int getIsOptionSel() {
                return isOptionSel;
            }

            public String getId() {
                return id;
            }

            public int getVoteCount() {
                return voteCount;
            }

            public void setVoteCount(int voteCount) {
                this.voteCount = voteCount;
            }

            public void setIsOptionSel(int isOptionSel) {
                this.isOptionSel = isOptionSel;
            }
        }
    }
}
