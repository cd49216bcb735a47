/*
 * Runs a full-screen dialog that records speech through the assess manager and then uploads the
 * result. recordState drives the record button through three steps: 0 idle, 1 recording, 2
 * stopped. A click in each state begins recording, stops it, or uploads it. startRecordListener
 * and recorderCallback post codes to the handler, which clears the host activity's progress
 * indicator, starts the chronometer or re-enables the button. An upload copies the temporary
 * recording to the user's file, then sends whichever file holds the data. It then reports the user
 * file, shows a waiting spinner and calls the subclass's onRecorderFinish.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.InternalStorageFileDirectory;

import com.blankj.ALog;
import com.zalbera.service.ui.UIUtils;
import com.zalbera.service.ui.ViewCalculateUtil;
import com.zalbera.service.utils.common.lang.StringUtils;
import com.zalbera.service.utils.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class AbstractSpeechRecorderDialog extends BaseDialog {


    private final static String TEMP_DIRECTORY = InternalStorageFileDirectory.others.getValue();
    /**
     * Built from getTempFileName; File(parent, child) joins its leading slash onto TEMP_DIRECTORY,
     * so every dialog records to the same path.
     */
    private final static String TEMP_FILE_NAME = getTempFileName();
    private final String userDirectory;
    private final String userFileName;
    private final Context context;
    /**
     * 0 idle, 1 recording or waiting for the engine, 2 stopped and ready to upload; only
     * beginRecording and recorderCallback.onStopped change it.
     */
    private int recordState = 0;
    private Chronometer timeChronometer;
    private Button recordButton;
    private ImageView recordImageView;
    private ImageButton closeButton;
    private MediaRecorder mediaRecorder;
    private File userAudioFile;
    private File tempFile;
    private LinearLayout operateArea;
    private RelativeLayout.LayoutParams operateAreaParams;
    private String uploadKey;

    /**
     * Code 1 means the engine started, so the chronometer is reset to zero and run; code 2 means
     * it failed or is disabled; code 5 re-enables the button after the recorder stopped.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    ((BaseActivity) context).dismissProgress();
                    {
                        timeChronometer.setBase(SystemClock.elapsedRealtime());
                        timeChronometer.start();
                    }
                    break;
                case 2:
                    ((BaseActivity) context).dismissProgress();
                    break;
                case 5:
                    recordButton.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };
    private String content;
    private ProgressDialog progressDialog;
    private IUploadSpeechRecordListener uploadListener;
    private ISpeechTestingCallBack testingCallback;
    private IAssessManager assessManager;
    private boolean aiSpeechEnabled = false;

    /**
     * The context must be a jiaoyuyun BaseActivity (either education-cloud container), because the
     * handler and beginRecording cast it to that type.
     */
    public AbstractSpeechRecorderDialog(Context context, String userDirectory, String userFileName, String content,
                                        AIEngine.aiengine_callback aiengine_callback, ISpeechTestingCallBack testingCallback, IUploadSpeechRecordListener uploadListener, String uploadKey) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
        this.userDirectory = userDirectory;
        this.userFileName = userFileName;
        this.content = content;
        this.uploadKey = uploadKey;
        this.uploadListener = uploadListener;
        this.testingCallback = testingCallback;
        // aiSpeechEnabled is true only when the license manager's on/off type is exactly "1";
        // otherwise startRecording skips the engine.
        assessManager = LicenseFactory.getAssessManager();

        if (!StringUtils.equals("1", LicenseFactory.getLicenseManager().getAiSpeechOnOffType())) {
            LicenseFactory.getLicenseManager().isAiSpeechCanUsed();
            aiSpeechEnabled = false;
        } else {
            aiSpeechEnabled = true;
        }
    }

    private void startRecording() {
        // Created on every start, so a new recording overwrites the previous temporary file.
        tempFile = new File(TEMP_DIRECTORY, TEMP_FILE_NAME);
        if (isExternalStorageMounted()) {
            if (!tempFile.exists()) {
                // mkdir creates only the last missing directory level, and only while external
                // storage is mounted.
                tempFile.getParentFile().mkdir();
            }
        }

        if (aiSpeechEnabled) {
            assessManager.startRecord(context, null, testingCallback, tempFile.getAbsolutePath(), content, startRecordListener, recorderCallback);
        } else {
            // With the engine disabled, only the progress indicator is cleared; recordState stays
            // 1 and the chronometer never starts.
            handler.sendEmptyMessage(2);
        }
    }

    private void stopRecording() {
        // 停止录音
        recordButton.setEnabled(false);
        recordButton.setText(context.getResources().getString(R.string.record_state_finish));
        timeChronometer.stop();
        assessManager.stopRecord();
    }

    @Override
    public void dismiss() {
        // Releases a MediaRecorder, if one is held, before the window closes.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        super.dismiss();
    }


    /**
     * Closes the spinner opened by showWaitingDialog; does nothing if it was never created or is
     * already hidden.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreateAddListener(Bundle saveInstanceState) {
        recordButton.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
        timeChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                // 1000 * 60 * 30 = 1,800,000 ms, so the first tick after 30 minutes stops the
                // recording; stopRecording also stops the chronometer, so no further ticks arrive.
                if (time > 1000 * 60 * 30) {
                    stopRecording();
                }
            }
        });
    }

    @Override
    protected void onCreateFindView(Bundle saveInstanceState) {
        setContentView(R.layout.recorder_dialog);
        recordButton = (Button) findViewById(R.id.record_button);
        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) recordButton.getLayoutParams();
        // Design sizes 280 by 80 are scaled to the screen through UIUtils.
        buttonParams.width = UIUtils.getInstance(getContext()).getWidth(280);
        buttonParams.height = UIUtils.getInstance(getContext()).getHeight(80);

        recordImageView = (ImageView) findViewById(R.id.record_imageV);
        ViewCalculateUtil.setViewLinearLayoutParam(recordImageView, 165, 165);

        closeButton = (ImageButton) findViewById(R.id.record_close_button);
        timeChronometer = (Chronometer) findViewById(R.id.record_time_chronometer);
        operateArea = (LinearLayout) findViewById(R.id.record_oprate_area);
        operateAreaParams = (RelativeLayout.LayoutParams) operateArea.getLayoutParams();

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);

        int[] source = {d.widthPixels, d.heightPixels};

        // Integer arithmetic; on a 1080-pixel-wide screen the area is 648 wide with a 216 left
        // margin, which centers it horizontally.
        operateAreaParams.width = source[0] * 3 / 5;
        operateAreaParams.leftMargin = (source[0] - operateAreaParams.width) / 2;
        operateAreaParams.topMargin = UIUtils.getInstance(getContext()).getHeight(300);
        operateArea.setLayoutParams(operateAreaParams);
    }

    @Override
    protected void onCreateInitData(Bundle saveInstanceState) {
        recordButton.setText(context.getResources().getString(R.string.record_state_start));
    }

    @Override
    public void show() {
        super.show();
    }

    private void onRecordButtonClick() {
        // Any other value of recordState makes the click do nothing.
        if (recordState == 0) {
            beginRecording();
        } else if (recordState == 1) {
            stopRecording();
        } else if (recordState == 2) {
            uploadRecord();
        }
    }

    private void uploadRecord() {
        // Also assigns userAudioFile, which the copy and the upload below rely on.
        Boolean b = userFileExists();
        if (!b) { // 此处，用户提交复读录音文件时，如果发现资源管理器没有对应的文件夹的话，会重新创建文件夹 && 录音文件
            // mkdirs creates every missing parent; a failure of createNewFile is only logged, and
            // the copy below still tries to write the file.
            userAudioFile.getParentFile().mkdirs();
            try {
                userAudioFile.createNewFile();
            } catch (IOException e) {
                ALog.i("Create userAudioFile exception...please check ", false);

                e.printStackTrace();
            }
        }
        //userAudioFile和tempFile
        boolean copyRecorderFile = copyRecordFile();

        // On a successful copy the user's file is uploaded, otherwise the temporary recording; an
        // empty uploadKey picks the overload without a key.
        if (copyRecorderFile) {
            if (StringUtil.isNull(uploadKey)) {
                LicenseFactory.getAssessManager().uploadFile(userAudioFile, uploadListener);
            } else {
                LicenseFactory.getAssessManager().uploadFile(userAudioFile, uploadListener, uploadKey);
            }
        } else {
            if (StringUtil.isNull(uploadKey)) {
                LicenseFactory.getAssessManager().uploadFile(tempFile, uploadListener);
            } else {
                LicenseFactory.getAssessManager().uploadFile(tempFile, uploadListener, uploadKey);
            }
        }

        ALog.i("copyRecorder file result:" + copyRecorderFile, false);
        // Runs whichever file was uploaded, always passing the user's file.
        this.testingCallback.onSuccess(userAudioFile);
        showWaitingDialog();
        onRecorderFinish();
    }

    private boolean userFileExists() {
        // With no file name, userDirectory is taken as the full path of the file.
        if (userFileName != null) {
            userAudioFile = new File(userDirectory, userFileName);
        } else {
            userAudioFile = new File(userDirectory);
        }
        // Returns false while storage is unmounted, even if the file is present.
        if (isExternalStorageMounted()) {
            if (userAudioFile.exists()) {
                return true;
            }
        }
        return false;
    }

    private boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    AIRecorderManagerImpl.RecorderCallback recorderCallback = new AIRecorderManagerImpl.RecorderCallback() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onStopped() {

            // Setting state 2 makes the next button click upload rather than stop.
            recordState = 2;
            // The view change goes through the handler, so it runs on the thread whose looper the
            // handler was bound to.
            handler.sendEmptyMessage(5);
        }

        @Override
        public void onData(byte[] buffer, int size) {

        }
    };

    IStartRecordListener startRecordListener = new IStartRecordListener() {

        @Override
        public void onFailed() {
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onSuccess() {
            handler.sendEmptyMessage(1);
        }
    };


    /**
     * Any intent, whatever its action, stops the recording and closes the dialog.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopRecording();
            AbstractSpeechRecorderDialog.this.dismiss();
        }
    };

    public AbstractOnClickAvoidForceListener listener = new AbstractOnClickAvoidForceListener() {

        @Override
        public void onClickAvoidForce(View view) {
            switch (view.getId()) {
                case R.id.record_button:
                    onRecordButtonClick();
                    break;
                case R.id.record_close_button:
                    // Once recording has begun, closing needs confirmation; in the idle state the
                    // dialog closes at once.
                    if (recordState == 1 || recordState == 2) {
                        showExitDialog();
                    } else {
                        dismiss();
                    }
                    break;
            }
        }
    };

    private void showExitDialog() {

        new TeacherCommonDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.record_exit_tips))
                .setPositiveButton(context.getResources().getString(R.string.common_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Skips the stop if the recorder dialog was already closed while
                                // the confirmation was open.
                                if (isShowing()) {
                                    stopRecording();
                                    dismiss();
                                }
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.common_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
    }

    private void showWaitingDialog() {
        // Created once and reused; the message is reset before each show, and it can be cancelled
        // with back but not by touching outside.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getResources().getString(R.string.speechrecord_waiting));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(context.getResources().getString(R.string.speechrecord_waiting));
            progressDialog.show();
        }
    }


    private void beginRecording() {
        // State becomes 1 before the engine reports back, so a second click stops even while the
        // engine is still preparing.
        recordState = 1;
        recordButton.setText(context.getResources().getString(R.string.record_state_stop));
        ((BaseActivity) context).showProgress(context.getResources().getString(R.string.question_speech_prepare_engine));
        startRecording();
    }

    public abstract void onRecorderFinish();

    /**
     * 拷贝录音临时文件到指定路径
     */
    private boolean copyRecordFile() {

        // Copies tempFile into userAudioFile in 1 KB chunks, replacing its content; returns true
        // only when the whole copy finished, and false on any I/O error.
        FileInputStream fistream = null;
        FileOutputStream fostream = null;
        try {
            fistream = new FileInputStream(tempFile);
            fostream = new FileOutputStream(userAudioFile);

            byte buffer[] = new byte[1024];
            int len = -1;
            while ((len = fistream.read(buffer)) != -1) {
                fostream.write(buffer, 0, len);
            }
            // The finally block flushes and closes again so error paths also release both streams;
            // after this close, those calls have no further effect.
            fostream.flush();
            fostream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fostream != null) {
                try {
                    fostream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fostream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fistream != null) {
                try {
                    fistream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static String getTempFileName() {
        return "/recorderTempFile.wav";
    }
}
