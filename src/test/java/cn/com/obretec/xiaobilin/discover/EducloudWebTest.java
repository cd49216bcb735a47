/*
 * Opens the two education-cloud web containers directly, with the extras the discover tab would
 * give them. It then calls their webaischool bridge as a page would and checks the screens,
 * dialogs, uploads and scripts that follow. open logs in u6, grants the camera, audio and storage
 * permissions and waits for the first load. Uploads go to base, and their results come back as
 * javascript: URLs or evaluated scripts that waitForScript watches.
 */
package cn.com.obretec.xiaobilin.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.events.Event_WeixinPay;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.activitys.SelectFileActivity;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.AbstractSpeechRecorderDialog;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.IOdpUICallback;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.RecorderDialog;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.SystemRecorderDialog;
import cn.com.obretec.xiaobilin.modules.web.Faxian_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_system_jiaoyuyun_Activity;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J11, J12: the education-cloud containers and their bridge "webaischool". */
public class EducloudWebTest extends DiscoverTestBase {

    /**
     * header1 and header2 reappear below as the loginName, schoolId and orgId request headers of
     * the system container.
     */
    private <T extends Activity> T open(Class<T> cls, String url) throws Exception {
        storeLogin("u6");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, cls);
        intent.putExtra("URL", url);
        intent.putExtra("header1", "wq_edu");
        intent.putExtra("header2", "s1");
        intent.putExtra("type", "educloud");
        intent.putExtra("name", "教育云");
        T page = start(cls, intent);
        // Every test reads getLastLoadedUrl, so this waits until the first load is recorded.
        waitUntil(() -> page(page).getLastLoadedUrl() != null);
        return page;
    }

    private static IOdpUICallback js(Activity page) {
        return bridge(page, "webaischool");
    }

    @Test
    public void cameraUploadReachesThePage() throws Exception {
        Faxian_jiaoyuyun_Activity page = open(Faxian_jiaoyuyun_Activity.class, "https://sc.school-cloud.example/maischool/index.html");
        // The container appends locale=zh_CN to the given address.
        assertEquals("https://sc.school-cloud.example/maischool/index.html?locale=zh_CN", page(page).getLastLoadedUrl());
        onlyOwnSiteLinksStay(page, "https://sc.school-cloud.example/maischool/a.html");
        // Type "2" asks for the camera; the upload's dirType later carries the same "2".
        js(page).uploadTextExcise("onUpload", "{}", "2", base);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is read from this EXTRA_OUTPUT address, which is why the result below carries
        // no data intent.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A real 200x100 JPEG is written to that address so the upload has image bytes to send.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        try (java.io.OutputStream file = page.getContentResolver().openOutputStream(photo)) {
            file.write(out.toByteArray());
        }
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        waitForScript(page, "javascript:onUpload(");
        assertEquals(1, discover().files.size());
        assertEquals("2", discover().uploads.get(0).get("dirType"));
        assertTrue(page(page).getLastLoadedUrl(), page(page).getLastLoadedUrl().contains(base.substring(7) + "/download/f1"));
        // The progress dialog from the upload must be closed, or never shown, by the end.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bridgeOpensPickerRecorderSpeechPhoneAndPay() throws Exception {
        Faxian_jiaoyuyun_Activity page = open(Faxian_jiaoyuyun_Activity.class, "https://sc.school-cloud.example/maischool/index.html");
        js(page).uploadAttachmentFile("onFiles", "{}", base);
        Intent picker = nextIntent(SelectFileActivity.class);
        assertEquals(base, picker.getStringExtra("uploadurl"));
        // Bridge calls that show a dialog are made off the main thread, as the web view makes
        // them; idle then runs what they posted before the dialog is checked.
        onBridgeThread(() -> js(page).uploadTextExcise("onVoice", "{}", "3", base));
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RecorderDialog);
        ShadowDialog.getLatestDialog().dismiss();
        onBridgeThread(() -> js(page).speechRecord("How are you", "onSpeech"));
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AbstractSpeechRecorderDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // phone only opens the dialer with a tel: address; it does not place the call.
        js(page).phone("10086");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        // The pay call first shows the xtwjcwxkhd text; posting a failed Event_WeixinPay with code
        // -1 then loads the return address with status=-1.
        js(page).xblWXPay("https://sc.school-cloud.example/pay/back.html", "wx1", "p1", "pre1", "n1", "1", "Sign=WXPay", "s");
        waitForText(page, string(R.string.xtwjcwxkhd));
        EventBus.getDefault().post(new Event_WeixinPay(false, "-1", "", ""));
        waitForScript(page, "https://sc.school-cloud.example/pay/back.html?status=-1");
        js(page).xbl_back();
        assertTrue(page.isFinishing());
    }

    @Test
    public void systemContainerKeepsHeadersAndBackStackAndRecords() throws Exception {
        Faxian_system_jiaoyuyun_Activity page = open(Faxian_system_jiaoyuyun_Activity.class, "https://sc.school-app.example/maischool/index.html");
        String main = page(page).getLastLoadedUrl();
        WebViewClient client = page(page).getWebViewClient();
        // Each address is started and finished in turn, giving the history index, a, b with b
        // current.
        for (String url : new String[]{main, "https://sc.school-app.example/maischool/a.html", "https://sc.school-app.example/maischool/b.html"}) {
            client.onPageStarted(web(page), url, null);
            client.onPageFinished(web(page), url);
        }
        // Back from b is expected to load a, the entry before it.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForScript(page, "https://sc.school-app.example/maischool/a.html");
        // homepage/index links are taken over by the container, not loaded by the web view.
        assertTrue(client.shouldOverrideUrlLoading(web(page), "https://sc.school-app.example/maischool/homepage/index"));
        onlyOwnSiteLinksStay(page, "https://sc.school-app.example/maischool/c.html");
        // header1 becomes loginName, and header2 becomes both schoolId and orgId.
        assertEquals(Map.of("loginName", "wq_edu", "schoolId", "s1", "orgId", "s1"), page(page).getLastAdditionalHttpHeaders());

        onBridgeThread(() -> js(page).uploadTextExcise("onVoice", "{}", "3", base));
        idle();
        // For type "3" the system container shows its own recorder dialog class.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SystemRecorderDialog);
        ShadowDialog.getLatestDialog().dismiss();
        onBridgeThread(() -> js(page).speechRecord("Good morning", "onSpeech"));
        idle();
        Dialog speech = ShadowDialog.getLatestDialog();
        // Here the speech dialog must still be showing after idle, not merely created.
        assertTrue(speech instanceof AbstractSpeechRecorderDialog && speech.isShowing());
    }
}
