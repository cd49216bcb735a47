/*
 * Runs speech recording and upload dialogs on behalf of a web page, then calls back into that page
 * with JavaScript. speechRecord stores the page's callback name, text and scoring URL, and shows a
 * recorder dialog wired to two listeners. One listener sends the recorded file for scoring; the
 * other receives upload info. The flags speechTested and uploadFinished let finishSpeechRecord run
 * once both have arrived, in either order. That method sends the file URL and score to the page,
 * closes the dialog and resets the flags. The system-activity overloads store that activity and
 * reuse the same flow.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.UploadInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.InternalStorageFileDirectory;
import cn.com.obretec.xiaobilin.modules.web.Faxian_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_system_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.utils.ToastManager;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.utils.json.FastJsonUtil;

import java.io.File;
import java.io.IOException;


public class WebviewManagerImpl implements IWebviewManager {
    /**
     * Only one of the two activities receives the page callback: this one when non-null, otherwise
     * systemActivity. The system overload sets this one to null.
     */
    private Faxian_jiaoyuyun_Activity activity;
    private Faxian_system_jiaoyuyun_Activity systemActivity;

    /**
     * Together with uploadFinished, this is set by its own listener and cleared by
     * finishSpeechRecord, so each round waits for both events again.
     */
    private boolean speechTested = false;
    private boolean uploadFinished =false;
    private String speechDir = InternalStorageFileDirectory.speechasset.getValue();


    private String speechFileName = "speech.wav";
    private String speechContent = "";
    private String callbackName;
    private String testingUrl;
    private UploadInfo uploadInfo;
    /**
     * Left unchanged when scoring fails or returns null, so the page then gets the previous value:
     * null at first, or "" after a finished round.
     */
    private String speechResult;

    private AbstractSpeechRecorderDialog recorderDialog;
    private RecorderDialog uploadDialog;

    /**
     * Closes only the dialog opened by the regular-activity uploadRecord; the recorder dialog is
     * closed by finishSpeechRecord instead.
     */
    @Override
    public void dismissRecorderDialog()
    {
        if(uploadDialog!=null)
            uploadDialog.dismiss();
    }

    /**
     * The fields are set before the post, so the listeners see this call's values. The
     * speechContent parameter is not final, so the runnable reads the field through
     * WebviewManagerImpl.this.
     */
    @Override
    public void speechRecord(final Context context, Faxian_jiaoyuyun_Activity activity, String speechContent,
            String callbackName, String testingUrl, final String param)
    {
        this.activity = activity;
        this.callbackName = callbackName;
        this.speechContent = speechContent;
        this.testingUrl = testingUrl;
        // The page's bridge calls this on its own thread; the dialog is made and shown on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                recorderDialog = new AbstractSpeechRecorderDialog(context, speechDir, speechFileName,
                        WebviewManagerImpl.this.speechContent, null, speechTestingCallback, uploadRecordListener, param) {
                    @Override
                    public void onRecorderFinish()
                    {
                        ALog.i("webview", "finish", false);
                    }
                };


                // Back presses cannot close the dialog, so the round normally ends through
                // finishSpeechRecord.
                recorderDialog.setCancelable(false);
                Window dialogWindow = recorderDialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                recorderDialog.show();
            }
        });

    }

    /**
     * Reads the recorded file into bytes and sends them, with the scoring URL and text, to the
     * assess manager. If reading the file throws IOException, the request is still sent without
     * the bytes.
     */
    ISpeechTestingCallBack speechTestingCallback = new ISpeechTestingCallBack(){
        @Override public void onSuccess(File speechFile)
        {
            SpeechTestingReq req = new SpeechTestingReq();
            req.setTestingUrl(testingUrl);
            req.setContent(speechContent);
            try {
                req.setFileItem(LicenseFactory.getAssessManager().toByteArray(speechFile));
            } catch (IOException e) {
            }

            LicenseFactory.getAssessManager()
                          .GetSpeechTesting(req, new ISpeechTestingListener(){
                              @Override public void onSuccess(SpeechTestingRsp response)
                              {
                                  // Marked as tested even when the response is null, so the page
                                  // still gets its callback.
                                  speechTested = true;
                                  if(response!=null)
                                      speechResult = response.getTestingResult();

                                  // Whichever of the two events comes second calls
                                  // finishSpeechRecord; if the upload is still running, its
                                  // listener does it later.
                                  if(uploadFinished)
                                      finishSpeechRecord();
                              }

                              @Override public void onFailed(int errorCode, String errorMessage)
                              {
                                  // A failed score also counts as tested, so the page is answered
                                  // without a new score, and a toast reports the failure.
                                  speechTested = true;
                                  
                                  if(uploadFinished)
                                      finishSpeechRecord();
                                  SingletonFactory.getInstance(ToastManager.class).showMessage(R.string.question_speech_testing_failed);
                              }
                          });
        }
    };

    private IUploadSpeechRecordListener uploadRecordListener
            = new IUploadSpeechRecordListener(){

        // A null UploadInfo keeps the previously stored one, so its remote URL is reused.
        @Override public void uploadFinish(UploadInfo uploadInfo) {
            uploadFinished = true;
            if(uploadInfo != null){
                WebviewManagerImpl.this.uploadInfo = uploadInfo;
            }

            if(speechTested){
                finishSpeechRecord();
            }
        }
            };

    /**
     * The dialog is kept in uploadDialog so dismissRecorderDialog can close it; it is built on the
     * activity's UI thread.
     */
    @Override
    public void uploadRecord(final Faxian_jiaoyuyun_Activity activity, final String activityName)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadDialog = new RecorderDialog(activity, activityName);
                uploadDialog.show();
            }
        });
    }

    /**
     * Builds the page callback. With callbackName "onSpeech" and JSON text J, the code is
     * "javascript: onSpeech(J)". J holds the uploaded file's remote URL (null without upload info)
     * and the score text.
     */
    private void finishSpeechRecord()
    {
            SpeechCallbackInfo callbackInfo = new SpeechCallbackInfo();
            String remoteUrl = this.uploadInfo != null ? this.uploadInfo.getRemoteURL() : null;
            callbackInfo.setSpeechFileUrl(remoteUrl);

            callbackInfo.setSpeechTestResult(speechResult);

            String speechUploadInfo = FastJsonUtil.toJson(callbackInfo);

            ALog.i("tag","speechrecord finish  speechUploadInfo"+remoteUrl,true);
            String relayCode = String.format("javascript: " + callbackName + "(%s)", speechUploadInfo);
            if (activity != null)
                activity.loadUrlFromOtherThread(relayCode);
            else
                systemActivity.loadUrlFromOtherThread(relayCode);

            // The progress dialog is closed before the recorder dialog itself.
            recorderDialog.dismissProgressDialog();

            recorderDialog.dismiss();

            speechTested = false;
            uploadFinished = false;
            speechResult = "";
    }

    /**
     * Stores the system activity, then passes a null regular activity so that finishSpeechRecord
     * sends the callback to the system activity.
     */
    @Override
    public void speechRecord(Context context, Faxian_system_jiaoyuyun_Activity activity, String speechContent,
            String callbackName, String testingUrl, String param)
    {
        systemActivity = activity;
        speechRecord(context, (Faxian_jiaoyuyun_Activity) null, speechContent, callbackName, testingUrl, param);
    }

    /**
     * This dialog is not stored, so dismissRecorderDialog cannot close it.
     */
    @Override
    public void uploadRecord(final Faxian_system_jiaoyuyun_Activity activity, final String activityName)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new SystemRecorderDialog(activity, activityName).show();
            }
        });
    }
}
