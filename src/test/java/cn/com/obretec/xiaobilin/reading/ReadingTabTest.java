/*
 * Checks the portal login made when the reading tab opens. As u4 with no location fix, every
 * doUserLogin.do request is a POST, the reader id ydu4 is saved and the reader gets the default
 * city shown in the title. The tab also has the four page titles in order. With a fix set, the
 * reader's province and area come from it and the city is saved in preferences.
 */
package cn.com.obretec.xiaobilin.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.yuedu.view.YueduFragment;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import java.util.List;

import org.junit.Test;

/** J1: the reading tab logs in to the portal with the user's details and location, and shows its sub-pages. */
public class ReadingTabTest extends ReadingTestBase {

    @Test
    public void portalLoginWithDefaultCityAndFourPages() throws Exception {
        // Taken before the tab opens and filled as the login requests arrive.
        List<String> methods = methodsOf("doUserLogin.do");
        YueduFragment yuedu = openReading("u4");
        // The non-empty check keeps allMatch from passing on an empty list.
        assertTrue(!methods.isEmpty() && methods.stream().allMatch("POST"::equals));
        assertEquals("ydu4", AppSharedPreferences.getInstance(app).get(Constant.YDID));
        assertEquals("u4", reading.readers.get("ydu4").userId);
        // ReadingTestBase clears the fix before each test, so this city is the default.
        assertEquals("长沙市", reading.readers.get("ydu4").city);
        assertEquals("长沙市", ((TextView) yuedu.getView().findViewById(R.id.title_label_local)).getText().toString());
        String[] titles = {"首页", "活动", "话题", "专题"};
        assertEquals(titles.length, yuedu.mVP.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], yuedu.mVP.getAdapter().getPageTitle(i));
        }
    }

    @Test
    public void portalLoginCarriesTheLocationFix() throws Exception {
        // Set before opening, so the login that carries the location sees this fix.
        LocationClient.setFix(new BDLocation("湖南省", "长沙市", "岳麓区"));
        openReading("u3");
        // Waits for the area, which comes with the later login that carries the location.
        waitUntil(() -> "岳麓区".equals(reading.readers.get("ydu3").area));
        assertEquals("湖南省", reading.readers.get("ydu3").province);
        assertEquals("长沙市", AppSharedPreferences.getInstance(app).get("CITY"));
    }
}
