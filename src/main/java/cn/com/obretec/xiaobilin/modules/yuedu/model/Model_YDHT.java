/*
 * Wraps a topicTalk list whose entries reuse Model_HT_NEW.TopicTalkListBean.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.model;

import java.util.List;

public class Model_YDHT {
    private List<Model_HT_NEW.TopicTalkListBean> topicTalk;

    public List<Model_HT_NEW.TopicTalkListBean> getTopicTalk() {
        return topicTalk;
    }
}
