/*
 * Drives push messages into the MobPush receiver the app registers, then checks their effects on
 * the open main screen. A received message updates the stored UNREAD_JPUSH count, posts a sticky
 * Event_Jpush, shows its text and switches to the tab given by its "index" extra. An opened
 * message shows its text and starts NoticeActivity with the title, leaving the tab unchanged.
 */
package cn.com.obretec.xiaobilin.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.NoticeActivity;
import cn.com.obretec.xiaobilin.events.Event_Jpush;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** Push messages through the receiver the app registers with the MobPush stand-in. */
public class PushTest extends MainTestBase {

    private MobPushReceiver receiver() {
        List<MobPushReceiver> receivers = MobPush.getPushReceivers();
        // Takes the last receiver in MobPush's list.
        return receivers.get(receivers.size() - 1);
    }

    @Test
    public void pushReceivedCountsBadgeAndSwitchesTab() throws Exception {
        AppSharedPreferences.getInstance(app).set("UNREAD_RONGYUN", "2");
        // Both unread counts are set before the screen opens; after one message UNREAD_JPUSH is
        // expected to read "6".
        AppSharedPreferences.getInstance(app).set("UNREAD_JPUSH", "3");
        MainActivity main = openMain("u6");
        HashMap<String, String> extras = new HashMap<>();
        // The "index" extra selects the tab the screen switches to, here tab 1.
        extras.put("index", "1");
        receiver().onNotifyMessageReceive(app, new MobPushNotifyMessage("通知", "明天开家长会", extras));
        idle();
        assertEquals("6", AppSharedPreferences.getInstance(app).get("UNREAD_JPUSH"));
        assertEquals("明天开家长会", EventBus.getDefault().getStickyEvent(Event_Jpush.class).getContent());
        assertTrue(seen("明天开家长会"));
        assertEquals(1, main.mVP.getCurrentItem());
    }

    @Test
    public void pushOpenedShowsNoticeScreen() throws Exception {
        MainActivity main = openMain("u6");
        // Null extras carry no tab index, so the pager stays on tab 0.
        receiver().onNotifyMessageOpenedReceive(app, new MobPushNotifyMessage("放假通知", "周五放假一天", null));
        idle();
        assertTrue(seen("周五放假一天"));
        assertEquals(0, main.mVP.getCurrentItem());
        Intent intent = nextIntent(NoticeActivity.class);
        assertEquals("放假通知", intent.getStringExtra("title"));
        // Starts NoticeActivity with the captured intent to check that it shows the message
        // content.
        NoticeActivity notice = start(NoticeActivity.class, intent);
        waitForText(notice, "周五放假一天");
    }
}
