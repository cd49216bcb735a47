/*
 * Wraps one Model_YDUserInfo by reference; getObj returns that same instance.
 */
package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.modules.yuedu.model.Model_YDUserInfo;

public class Event_YDLoginSuccess {
    private Model_YDUserInfo obj;

    public Event_YDLoginSuccess(Model_YDUserInfo obj) {
        this.obj = obj;
    }

    public Model_YDUserInfo getObj() {
        return obj;
    }
}
