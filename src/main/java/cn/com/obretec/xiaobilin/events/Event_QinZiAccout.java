/*
 * Wraps one Model_QinZiAccoutList instance, stored by reference at construction and returned
 * unchanged by getData.
 */
package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.modules.wode.model.Model_QinZiAccoutList;

public class Event_QinZiAccout {
    private Model_QinZiAccoutList data;

    public Event_QinZiAccout(Model_QinZiAccoutList data) {
        this.data = data;
    }

    public Model_QinZiAccoutList getData() {
        return data;
    }
}
