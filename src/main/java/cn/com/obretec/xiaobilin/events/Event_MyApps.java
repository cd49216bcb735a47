/*
 * Wraps an ArrayList of Model_FX_App by reference; getItems returns that same list, so callers can
 * change its contents.
 */
package cn.com.obretec.xiaobilin.events;

import java.util.ArrayList;
import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_App;

public class Event_MyApps {
    private ArrayList<Model_FX_App> items;

    public Event_MyApps(ArrayList<Model_FX_App> items) {
        this.items = items;
    }

    public ArrayList<Model_FX_App> getItems() {
        return items;
    }
}
