/*
 * Covers two spoken-English paths. In the first, the cloud page's bridge opens a speech-recording
 * dialog and a tap starts recording. Licence verification against the backend then answers result
 * "0" and leaves AI speech unusable. So the second tap ends in the finished state, with the button
 * disabled, no assessment running, the dialog still open and no onSpeech script sent. In the
 * second, the spoken-English screen is opened and its bridge is checked: record calls are answered
 * with 102 and a toast, a PDF address goes out as a view intent, only its own site's links stay,
 * and goback closes it.
 */
package cn.com.obretec.xiaobilin.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.discover.DiscoverTestBase;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.AbstractSpeechRecorderDialog;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.IOdpUICallback;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.LicenseFactory;
import cn.com.obretec.xiaobilin.modules.kouyu.view.ITwVoiceEvauationCallback;
import cn.com.obretec.xiaobilin.modules.kouyu.view.KouyuActivity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_jiaoyuyun_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** J16, J20: spoken English: recording for evaluation stops at the licence gate; the spoken-English page's bridge. */
public class SpeechTest extends DiscoverTestBase {

    @Test
    public void speechRecordingStopsAtTheLicenceGate() throws Exception {
        storeLogin("u6");
        // Points the licence check at the test backend.
        app.getSharedPreferences("configurator", Context.MODE_PRIVATE).edit().putString("platformIP", base).commit();
        // Recording permission is granted up front, so the dialog can start without asking.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Faxian_jiaoyuyun_Activity page = start(Faxian_jiaoyuyun_Activity.class,
                new Intent(app, Faxian_jiaoyuyun_Activity.class).putExtra("URL", "https://sc.school-cloud.example/oral.html"));
        // Bridge calls are made only once the page has loaded something.
        waitUntil(() -> page(page).getLastLoadedUrl() != null);
        ((IOdpUICallback) bridge(page, "webaischool")).speechRecord("How are you", "onSpeech", base, base);
        idle();
        AbstractSpeechRecorderDialog dialog = (AbstractSpeechRecorderDialog) ShadowDialog.getLatestDialog();
        Button record = dialog.findViewById(R.id.record_button);
        click(record);
        // The first tap moves the button into its stop state.
        assertEquals(string(R.string.record_state_stop), record.getText().toString());

        LicenseFactory.getLicenseManager().aiSpeechVerification(app);
        // The licence result is filled in asynchronously, so the test waits until it is non-null.
        waitUntil(() -> LicenseFactory.getLicenseManager().queryLicenseInfo().getResult() != null);
        assertEquals("0", LicenseFactory.getLicenseManager().queryLicenseInfo().getResult());
        assertFalse(LicenseFactory.getLicenseManager().isAiSpeechCanUsed());

        // The second tap, with the licence refused, finishes the dialog without starting an
        // assessment.
        click(record);
        assertEquals(string(R.string.record_state_finish), record.getText().toString());
        assertFalse(record.isEnabled());
        assertFalse(LicenseFactory.getAssessManager().isRunning());
        assertTrue(dialog.isShowing());
        // The page must not have been handed a score through its onSpeech callback.
        assertFalse(page(page).getLastLoadedUrl().startsWith("javascript: onSpeech"));
    }

    @Test
    public void spokenEnglishPageIsToldTheScoringEngineIsMissing() throws Exception {
        storeLogin("u1");
        KouyuActivity page = start(KouyuActivity.class, new Intent(app, KouyuActivity.class)
                .putExtra("URL", "https://oral.school-platform.example/index.html").putExtra("NAME", "天闻口语"));
        // The screen appends userId and interfaceUrl to the given URL before loading it.
        assertTrue(page(page).getLastLoadedUrl(), page(page).getLastLoadedUrl().startsWith(
                "https://oral.school-platform.example/index.html?userId=u1&interfaceUrl=https://www.learning-portal.example/"));
        ITwVoiceEvauationCallback js = bridge(page, "webaischool");
        assertNotNull(js);
        js.startRecoder2("{\"refText\":\"apple\"}", "onRecord");
        // With no scoring engine, the start call answers the page's callback with 102 as its first
        // argument.
        waitForScript(page, "javascript: onRecord(102,");
        waitUntil(() -> "评分服务不可用".equals(ShadowToast.getTextOfLatestToast()));
        js.endRecoder("1", "onEnd");
        waitForScript(page, "javascript: onEnd(102,");
        js.downloadOrOpen("https://oral.school-platform.example/book.pdf");
        // The PDF address leaves the app as the data of the next started view intent.
        assertEquals("https://oral.school-platform.example/book.pdf", nextView().getDataString());
        // Checks that links on the own site load in place and others do not.
        onlyOwnSiteLinksStay(page, "https://oral.school-platform.example/unit2.html");
        js.xbl_goback();
        // xbl_goback closes the screen.
        waitUntil(page::isFinishing);
    }
}
