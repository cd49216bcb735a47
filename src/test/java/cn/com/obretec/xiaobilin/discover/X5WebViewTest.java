/*
 * Opens the H5 container with the extras the discover tab passes and checks the address it loads,
 * its creativeJSCallbackForOther bridge and its web clients. open puts URL, NAME, HEADER, roleId,
 * TOKEN and TASK on the intent. Each test logs a user in first, since the loaded address carries
 * that user's id. Results reach the page as loaded URLs or as evaluated scripts such as
 * xblDownloadCallable and xblSelectFinish, which the tests wait for and take apart.
 */
package cn.com.obretec.xiaobilin.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.Signature_Simple_Activity;
import cn.com.obretec.xiaobilin.events.Event_WeixinPay;
import cn.com.obretec.xiaobilin.modules.happywork.CreativeJSCallbackForOhter;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** J9: the H5 container: the address it builds, and its bridge "creativeJSCallbackForOther". */
public class X5WebViewTest extends DiscoverTestBase {

    /**
     * roleId, TOKEN and TASK come back in the page address as roleId, token and pageType.
     */
    private X5WebView_Activity open(String url) {
        Intent intent = new Intent(app, X5WebView_Activity.class);
        intent.putExtra("URL", url);
        intent.putExtra("NAME", "成长课堂");
        intent.putExtra("HEADER", "y");
        intent.putExtra("roleId", "4");
        intent.putExtra("TOKEN", "tk9");
        intent.putExtra("TASK", "homework");
        return start(X5WebView_Activity.class, intent);
    }

    private CreativeJSCallbackForOhter js(Activity page) {
        return bridge(page, "creativeJSCallbackForOther");
    }

    @Test
    public void pageGetsUserRoleTaskAndToken() throws Exception {
        storeLogin("u1");
        X5WebView_Activity page = open("https://class.school-platform.example/index.html?v=2");
        // The given address already has ?v=2, so every added parameter joins with &; for u1, stuId
        // is empty and isOutVipPay, isLiveVip and accredit_code carry the literal text null.
        assertEquals("https://class.school-platform.example/index.html?v=2&userId=u1&interfaceUrl=https://www.edu-app.example/"
                + "&stuId=&isOutVipPay=null&isLiveVip=null&locale=zh_CN&accredit_code=null&roleId=4&pageType=homework&token=tk9",
                page(page).getLastLoadedUrl());
    }

    @Test
    public void bridgeTurnsScreenOpensAppsAndGoesBack() throws Exception {
        storeLogin("u6");
        X5WebView_Activity page = open("https://class.school-platform.example/index.html");
        // Mode "1" asks for landscape and "0" for portrait.
        js(page).changeOrientation("cb", "1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        js(page).changeOrientation("cb", "0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        // checkNativeMethod is asked by method name and argument names; xblIsFileExists with
        // fileKey and filePath must be reported as present.
        assertTrue(js(page).checkNativeMethod("xblIsFileExists", new String[]{"fileKey", "filePath"}));
        // A package that is not installed starts nothing.
        js(page).openNativeAppWithPackageName("com.example.notinstalled");
        assertNull(shadowOf(app).getNextStartedActivity());
        // A custom-scheme address opens through a view intent that carries it unchanged.
        js(page).openNativeApp("twlive://room/7");
        assertEquals("twlive://room/7", nextView().getDataString());
        onlyOwnSiteLinksStay(page, "https://class.school-platform.example/list.html");
        js(page).xbl_goback();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeDownloadsOpensAndChecksFiles() throws Exception {
        storeLogin("u6");
        api().file("plan.pdf", "%PDF-1.4 plan".getBytes(), "application/pdf");
        X5WebView_Activity page = open("https://class.school-platform.example/index.html");
        String url = base + "/files/plan.pdf";
        js(page).downloadFile(url, "onDown");
        // More than one xblDownloadCallable call may come; the wait skips those whose first
        // argument is '2', and the settled one must start with '0'.
        waitForScript(page, "xblDownloadCallable('");
        waitUntil(() -> !page(page).getLastEvaluatedJavascript().startsWith("xblDownloadCallable('2'"));
        assertTrue(page(page).getLastEvaluatedJavascript(), page(page).getLastEvaluatedJavascript().startsWith("xblDownloadCallable('0'"));
        String result = page(page).getLastEvaluatedJavascript();
        assertTrue(result, result.endsWith("','onDown')"));
        // Splitting on quotes puts the path at index 3:
        // "xblDownloadCallable('0','/d/plan.pdf','onDown')" gives "xblDownloadCallable(", "0",
        // ",", "/d/plan.pdf", so the path must hold no quote.
        String path = result.split("'")[3];
        // The saved file must hold exactly the bytes api().file serves.
        assertEquals("%PDF-1.4 plan", new String(java.nio.file.Files.readAllBytes(new File(path).toPath())));

        // The name 计划.pdf is not on disk before xblOpenFile, even though the same address was
        // downloaded above; the viewer gets a file of that name, and afterwards it exists.
        assertFalse(js(page).xblIsFileExists(url, "计划.pdf"));
        js(page).xblOpenFile(url, "计划.pdf", "1");
        Intent view = nextView();
        assertEquals("计划.pdf", view.getData().getLastPathSegment());
        assertTrue(js(page).xblIsFileExists(url, "计划.pdf"));
    }

    @Test
    public void bridgePicksMediaAndReturnsSignature() throws Exception {
        storeLogin("u6");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        X5WebView_Activity page = open("https://class.school-platform.example/index.html");
        // "3" is expected to open a multi-select image chooser.
        js(page).selectPhotos("onPick", "3");
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // takeVoice starts a screen whose class name contains AudioRecorder.
        js(page).takeVoice();
        assertTrue(shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName().contains("AudioRecorder"));

        // The signature screen gets the userInfo JSON; its result carries the PNG path and that
        // JSON back.
        js(page).openSignature("{\"id\":\"s9\"}");
        Intent sign = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Signature_Simple_Activity.class.getName(), sign.getComponent().getClassName());
        File png = new File(app.getCacheDir(), "sign.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        java.nio.file.Files.write(png.toPath(), out.toByteArray());
        shadowOf(page).receiveResult(sign, Activity.RESULT_OK, new Intent().putExtra("path", png.getPath()).putExtra("userInfo", "{\"id\":\"s9\"}"));
        waitForScript(page, "xblSelectFinish('");
        // The callback ends with the kind image, the userInfo JSON and an empty last argument.
        assertTrue(page(page).getLastEvaluatedJavascript().endsWith("','image','{\"id\":\"s9\"}','')"));
    }

    /** The page's file input hears back without the camera permission and when the chooser is cancelled. */
    @Test
    public void fileInputIsAnsweredWhenNothingIsPicked() throws Exception {
        storeLogin("u6");
        X5WebView_Activity page = open("https://class.school-platform.example/index.html");
        WebChromeClient chrome = page(page).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        // Without the camera permission, the chooser callback is answered at once.
        chrome.onShowFileChooser(web(page), answers::add, null);
        assertEquals(1, answers.size());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the permission a chooser screen starts, and cancelling it must answer the callback
        // a second time, so the page's file input is not left waiting.
        chrome.onShowFileChooser(web(page), answers::add, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
    }

    /** Back during a full-screen video leaves full screen and keeps the page. */
    @Test
    public void backLeavesFullScreenVideo() throws Exception {
        storeLogin("u6");
        X5WebView_Activity page = open("https://class.school-platform.example/index.html");
        WebChromeClient chrome = page(page).getWebChromeClient();
        View video = new View(page);
        // The full-screen view replaces the web view in the layout; hiding it must put the web
        // view back.
        chrome.onShowCustomView(video, chrome::onHideCustomView);
        assertNull(web(page));
        // onKeyUp with back must hide the video rather than close the screen.
        page.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(video.getParent());
        assertNotNull(web(page));
        assertFalse(page.isFinishing());
    }

    @Test
    public void payAnswersThePageOnceWithItsStatus() throws Exception {
        storeLogin("u6");
        X5WebView_Activity page = open("https://class.school-platform.example/index.html");
        js(page).xblWXPay("https://class.school-platform.example/paid.html?order=o1", "wx1", "p1", "pre1", "n1", "1", "Sign=WXPay", "s");
        waitForText(page, string(R.string.xtwjcwxkhd));
        // A failed pay event with code -2 loads the return address with status=-2 added after its
        // own order parameter.
        EventBus.getDefault().post(new Event_WeixinPay(false, "-2", "", ""));
        assertEquals("https://class.school-platform.example/paid.html?order=o1&status=-2", page(page).getLastLoadedUrl());

        js(page).openAlipay("app_id=1&biz_content=x", "https://class.school-platform.example/zfb.html");
        // The other pay route ends at its return address with status=3; idle lets any queued work
        // run, and the last address must still be that one, so the page is answered once.
        waitUntil(() -> page(page).getLastLoadedUrl().startsWith("https://class.school-platform.example/zfb.html"));
        idle();
        assertEquals("https://class.school-platform.example/zfb.html?status=3", page(page).getLastLoadedUrl());
    }
}
