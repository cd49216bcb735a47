/*
 * Wraps one Model_FX_App value, fixed at construction, for subscribers to read.
 */
package cn.com.obretec.xiaobilin.events;

import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_App;

public class Event_AppInfo {
    private Model_FX_App data;

    public Event_AppInfo(Model_FX_App data) {
        this.data = data;
    }

    public Model_FX_App getData() {
        return data;
    }
}
