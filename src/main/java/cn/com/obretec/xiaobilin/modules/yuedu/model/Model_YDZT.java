/*
 * Wraps a topicList whose entries reuse Model_ZT.TopicListBean.
 */
package cn.com.obretec.xiaobilin.modules.yuedu.model;

import java.util.List;

public class Model_YDZT {
    private List<Model_ZT.TopicListBean> topicList;

    public List<Model_ZT.TopicListBean> getTopicList() {
        return topicList;
    }
}
