/*
 * Tests the contacts screen. One test lists the school's staff and opens their profiles. The
 * others work on discussion groups shown in an ExpandableListView, which open builds by tapping
 * two header rows. Because rows arrive from the server and only visible rows have views, reveal
 * scrolls until a text appears, and tap and leave climb from that view to its row before clicking.
 * Results are checked on the screen, in the chat records of TeewonIM, and through groupsOf on the
 * server.
 */
package cn.com.obretec.xiaobilin.campuslife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.UserInfo_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.tongxunlu.Xiaoyuan_LXRMain_Activity;

import com.google.gson.JsonArray;
import com.zalbera.imsdk.imkit.TeewonIM;

import java.time.Duration;

import org.junit.Test;

/** The contacts screen: the school's contacts; discussion groups (its chat page): list, open, dismiss, quit. */
public class GroupsTest extends CampusLifeTestBase {

    private Xiaoyuan_LXRMain_Activity screen;
    private ExpandableListView list;

    /**
     * Opens the screen with the extra "contect" set to false and taps both header rows so their
     * groups are listed.
     */
    private void open(String userId) throws Exception {
        storeLogin(userId);
        screen = start(Xiaoyuan_LXRMain_Activity.class, new Intent(app, Xiaoyuan_LXRMain_Activity.class).putExtra("contect", false));
        waitForText(screen, string(R.string.wcjdtlz));
        list = screen.findViewById(R.id.listView);
        tap(reveal(string(R.string.wjrdtlz)));
        tap(reveal(string(R.string.wcjdtlz)));
    }

    /** Scrolls the list until a row shows this text (the groups arrive from the server); returns that text's view. */
    private View reveal(String text) {
        // Because a ListView only creates views for visible rows, the test selects each position
        // in turn and stops as soon as the text is found. waitUntil repeats the whole scan while
        // the groups are still loading.
        waitUntil(() -> {
            for (int p = 0; p < list.getCount() && find(list, text) == null; p++) {
                list.setSelection(p);
                idle();
            }
            return find(list, text) != null;
        });
        return find(list, text);
    }

    /** Taps the list row holding this view. */
    private void tap(View view) {
        View row = view;
        // Climbs parents until reaching the list's direct child. The view must lie inside the
        // list, or the climb runs past it.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        // Advances the main looper's clock by one second so pending delayed work runs before the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTappable(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Long-presses the group's row, taps 退出 on its menu and confirms. */
    private void leave(String group) {
        View row = reveal(group);
        int position = list.getPositionForView(row);
        assertTappable(row);
        // Calls the long-click listener directly, passing the position as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        idle();
        // The menu appears inside the row, whose child index is its position minus the first
        // visible position.
        click(find(list.getChildAt(position - list.getFirstVisiblePosition()), string(R.string.tc)));
        inDialog(string(R.string.qd));
    }

    private JsonArray groupsOf(String userId) throws Exception {
        return call("PersonContact_queryNewChatGroupInfo.do", "namespace", "s1", "userId", userId).getAsJsonArray("data");
    }

    @Test
    public void listsOwnedAndJoinedGroupsAndOpensAChat() throws Exception {
        open("u4");
        tap(reveal("一年级1班家长群"));
        assertNotNull(reveal("学校教师群"));
        // The chat opened records the group's id and name.
        assertArrayEquals(new String[]{"g1", "一年级1班家长群"}, TeewonIM.getInstance().openedGroupChat);
    }

    @Test
    public void contactsListTheSchoolStaffAndOpenOne() throws Exception {
        storeLogin("u3");
        Xiaoyuan_LXRMain_Activity contacts = start(Xiaoyuan_LXRMain_Activity.class);
        waitForText(contacts, "王强");
        assertNotNull(find(contacts.getWindow().getDecorView(), "李芳"));
        clickText(contacts, "王强");
        Intent wang = nextIntent(UserInfo_Activity.class);
        assertEquals("u6", wang.getStringExtra("uid"));
        assertEquals("", sexShown(wang, "13800000003")); // not known
        clickText(contacts, "李芳");
        // The profile shows "女" for 李芳, once her phone number is shown.
        assertEquals("女", sexShown(nextIntent(UserInfo_Activity.class), "13800000002"));
    }

    /** The sex that the profile shows, once it shows this phone number. */
    private String sexShown(Intent profile, String phone) {
        UserInfo_Activity info = start(UserInfo_Activity.class, profile);
        waitForText(info, phone);
        return ((TextView) view(info, R.id.userinfo_sex_tv)).getText().toString();
    }

    @Test
    public void ownerDismissesAGroup() throws Exception {
        open("u4");
        leave("一年级1班家长群");
        waitForText(string(R.string.jscg));
        // After dismissing, the owner u4 keeps one group and u1 has none left.
        assertEquals(1, groupsOf("u4").size());
        assertEquals(0, groupsOf("u1").size());
    }

    @Test
    public void memberQuitsAGroupButTheOwnerMayNot() throws Exception {
        // The server refuses to let the owner quit g1 and refuses u4 dismissing g2, which u4 does
        // not own.
        assertFalse(call("PersonContact_quitGroup.do", "groupId", "g1", "userId", "u4").get("success").getAsBoolean());
        assertFalse(call("PersonContact_dissGroup.do", "groupId", "g2", "userId", "u4").get("success").getAsBoolean());
        open("u4");
        leave("学校教师群");
        waitForText(string(R.string.tccg));
        assertEquals(1, groupsOf("u4").size());
        // u6's second group now counts 1 member after u4 quit.
        assertEquals("1", groupsOf("u6").get(1).getAsJsonObject().get("totalNum").getAsString());
    }
}
