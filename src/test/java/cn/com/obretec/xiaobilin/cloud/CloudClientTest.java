/*
 * Drives the education-cloud client requests against the test backend. The before-step stores the
 * backend address as the "platformIP" preference and sets a current cloud user parsed from a bare
 * userId. Each test then sends a request and its listener appends the outcome as a string to the
 * shared results list. The test waits on that list, because send() returns before any listener
 * fires. User info, version check, entry into the cloud space and download-address expansion are
 * judged from what lands in the list, in the user manager, or in the next started intent.
 */
package cn.com.obretec.xiaobilin.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import cn.com.obretec.xiaobilin.account.AccountTestBase;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.DownloadManagerFactory;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.GetCurrentTimeManagerImpl;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.GetUserInfoRequest;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.IGetUserInfoRequestListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.IGotoWebviewListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.User;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.UserFactory;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.UserInfoRsp;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.VersionCheckRequest;
import cn.com.obretec.xiaobilin.modules.web.Faxian_jiaoyuyun_Activity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** J18: the education-cloud client calls (current time, user info, version check) through the vendored pipeline. */
public class CloudClientTest extends AccountTestBase {

    /**
     * Listener outcomes in arrival order. JUnit builds a fresh test instance for each test, so
     * entries never carry over from one test to the next.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void pointCloudAtServer() {
        // commit() writes the preference synchronously, so the backend address is in place before
        // the first request reads it; apply() would write it later.
        app.getSharedPreferences("configurator", Context.MODE_PRIVATE).edit().putString("platformIP", base).commit();
        // Only the userId is set. The first test shows that the school id is filled in afterwards
        // by the user-info call.
        UserFactory.getUserManager().setCurrentUser(new Gson().fromJson("{\"userId\":\"wq_edu\"}", User.class));
    }

    @Test
    public void userInfoFillsTheCloudUser() {
        new GetUserInfoRequest(new IGetUserInfoRequestListener() {
            public void onSuccess(UserInfoRsp result) {
                results.add("ok " + result.getUserInfo().getSchoolName());
            }

            public void onFailed(int errorCode, String errorMsg) {
                results.add("failed " + errorMsg);
            }
        }).send();
        // Waits until the listener has reported, since the reply is asynchronous.
        waitUntil(() -> !results.isEmpty());
        assertEquals("ok 长沙市实验小学", results.get(0));
        // A successful user-info reply also writes the school id into the shared current user, not
        // only into the listener's result.
        assertEquals("s1", UserFactory.getUserManager().getCurrentUser().getSchoolId());

        // With a user id the backend does not know, the same request goes to onFailed, and the
        // backend's message is passed through as errorMsg.
        UserFactory.getUserManager().setCurrentUser(new Gson().fromJson("{\"userId\":\"nobody\"}", User.class));
        new GetUserInfoRequest(new IGetUserInfoRequestListener() {
            public void onSuccess(UserInfoRsp result) {
                results.add("ok");
            }

            public void onFailed(int errorCode, String errorMsg) {
                results.add("failed " + errorMsg);
            }
        }).send();
        // Waits for size 2 because the first test's outcome is still at index 0.
        waitUntil(() -> results.size() == 2);
        assertEquals("failed 用户不存在", results.get(1));
    }

    @Test
    public void versionCheckOffersOnlyANewerPackage() {
        // Installed 2.0.9 is below the offered 2.1.0. The package callback adds "url version size"
        // and the second callback adds "update true".
        new VersionCheckRequest("2.0.9", (url, version, size) -> results.add(url + " " + version + " " + size),
                hasUpdate -> results.add("update " + hasUpdate)).send();
        // Waiting for the flag rather than for any entry lets both callbacks land. Index 0 must be
        // the package line, so the package callback has to come first.
        waitUntil(() -> results.contains("update true"));
        assertEquals("http://www.school-cloud.example/dls/apk/webaischool-2.1.0.apk 2.1.0 20480", results.get(0));
        results.clear();
        // With an installed version equal to the offered one, no package is reported and only
        // "update false" is added.
        new VersionCheckRequest("2.1.0", (url, version, size) -> results.add(url), hasUpdate -> results.add("update " + hasUpdate)).send();
        waitUntil(() -> !results.isEmpty());
        assertEquals(List.of("update false"), results);
    }

    @Test
    public void currentTimeOpensTheCloudSpaceForTheUser() {
        // An Activity built by Robolectric serves as the context for opening the cloud space.
        new GetCurrentTimeManagerImpl().entrySpace(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), "", new IGotoWebviewListener() {
            public void gotoWebviewSuccess() {
                results.add("ok");
            }

            public void gotoWebviewFailed() {
                results.add("failed");
            }
        });
        waitUntil(() -> !results.isEmpty());
        assertEquals("ok", results.get(0));
        // Success must also have started the cloud-space screen, whose URL extra carries a userId
        // parameter. That parameter must not contain the plain id "wq_edu" set in the before-step.
        Intent space = nextIntent(Faxian_jiaoyuyun_Activity.class);
        String url = space.getStringExtra("URL");
        assertTrue(url, url.startsWith("http://www.school-cloud.example/ssi?userId="));
        assertFalse(url, url.contains("wq_edu"));
    }

    @Test
    public void downloadAddressesKeepHttpsAndExpandRelativeOnes() {
        // An https address is returned unchanged, while a relative path is put under the cloud
        // host's download path.
        assertEquals("https://files.school-cloud.example/a.pdf", DownloadManagerFactory.getDownloadManager().getAbsURL("https://files.school-cloud.example/a.pdf"));
        assertEquals("http://www.school-cloud.example/dls/download/res/a.pdf", DownloadManagerFactory.getDownloadManager().getAbsURL("res/a.pdf"));
    }
}
