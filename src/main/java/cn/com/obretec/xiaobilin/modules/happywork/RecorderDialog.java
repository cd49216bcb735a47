/*
 * Records a voice clip into one fixed temporary file, lets the user play it back or record it
 * again, and uploads it through the shared file-select manager. Press and release on the start
 * button drive startRecording and stopRecording, and a take is kept only if it lasted over 1500 ms
 * and left a non-empty file. The MediaRecorder, the MediaPlayer, the chronometer, the frame
 * animation and tickCount are shared between recording and playback. Each start resets the timer
 * and animation, and each stop halts them. dismiss releases both media objects before closing.
 */
package cn.com.obretec.xiaobilin.modules.happywork;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.FileSelectFactory;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IUiListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.InternalStorageFileDirectory;
import cn.com.obretec.xiaobilin.modules.kouyu.view.BaseDialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.web.Faxian_happy_Activity;
import cn.com.obretec.xiaobilin.utils.ToastManager;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.ui.ViewCalculateUtil;
import com.zalbera.service.utils.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RecorderDialog extends BaseDialog {
    /**
     * Drives press-to-record on the start button. A press begins recording, and a release stops it
     * and judges the take.
     */
    public View.OnTouchListener onTouchListener;

    // 录制的音频主目录
    private static final String uploadRecordDir = InternalStorageFileDirectory.upload_record.getValue();
    // 录制的音频的文件名称
    private static final String tempFileName = getTempFileName();


    private ImageButton closeButton;
    private ImageView animationView;
    private Button startButton, playButton, rerecordButton, uploadButton;
    private RelativeLayout afterLayout;
    private Chronometer timer;
    private AnimationDrawable animationDrawable;
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    private File recordFile;

    Faxian_happy_Activity activity;

    public RecorderDialog(Faxian_happy_Activity activity) {
        super(activity);
        this.activity = activity;
        this.onTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int viewId = v.getId();
                switch (viewId) {
                    case R.id.pressrecord_dialog_start:
                        // ACTION_DOWN stamps the press time and starts a fresh recording, and
                        // startRecording first stops any recorder still open.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            pressStartTime = System.currentTimeMillis();
                            ALog.i("keng", "presstime：" + pressStartTime, false);
                            startRecording();
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            pressEndTime = System.currentTimeMillis();
                            ALog.i("keng", "uptime:" + pressEndTime, false);
                            stopRecording();


                            // A take counts only if it was held for more than 1500 ms. For
                            // example, a press at 10000 ms and a release at 11200 ms gives 1200 ms
                            // and shows the too-short message, while a 2000 ms hold goes on to
                            // check the file.
                            if ((pressEndTime - pressStartTime) > 1500) {
                                // After a long enough press, a missing or empty file is reported
                                // as a recording failure that points at the microphone permission.
                                // Otherwise the start button is hidden and the play, rerecord and
                                // upload row is shown.
                                if (recordFile != null && recordFile.exists() && recordFile.length() > 0) {
                                    startButton.setVisibility(View.GONE);
                                    afterLayout.setVisibility(View.VISIBLE);
                                } else {
                                    SingletonFactory.getInstance(ToastManager.class).showMessage("录音异常，请检查录音权限是否打开");
                                }

                            } else {
                                SingletonFactory.getInstance(ToastManager.class).showMessage("录音时间太短，请重新录制");
                            }
                        }

                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }

        };
    }

    /**
     * Build.VERSION.SDK is the API level as a string. From level 13 up, recording uses AAC; below
     * that it uses the platform default encoder. getOutputFormat and getTempFileName branch on the
     * same level, so the encoder, container and file extension stay matched.
     */
    public static int getRecordeCode() {
        if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 13) {
            return MediaRecorder.AudioEncoder.AAC;
        } else {
            return MediaRecorder.AudioEncoder.DEFAULT;
        }
    }

    public static int getOutputFormat() {
        if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 13) {
            return MediaRecorder.OutputFormat.DEFAULT;
        } else {
            return MediaRecorder.OutputFormat.THREE_GPP;
        }
    }

    public static String getTempFileName() {
        if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 13) {
            return "recorderTempFile.aac";
        } else {
            return "recorderTempFile.3gp";
        }
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {


    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.press_recorder_dialog);

        RelativeLayout allLayout = (RelativeLayout) this
                .findViewById(R.id.pressrecord_dialog_all);
        ViewCalculateUtil.setViewFrameLayoutParam(allLayout, 480, 420, 0, 0, 0, 0);

        this.closeButton = (ImageButton) this.findViewById(R.id.pressrecord_dialog_x);
        ViewCalculateUtil.setViewLayoutParam(closeButton, 36, 36, 30, 0, 0, 30);
        this.animationView = (ImageView) this.findViewById(R.id.pressrecord_dialog_animation);
        ViewCalculateUtil.setViewLayoutParam(animationView, 249, 126, 78, 0, 0, 0);
        this.animationView.setBackgroundResource(R.drawable.pressrecord_anim);
        // The frame animation is read back from the background set on the line above, so that
        // background must be assigned first. Starting and stopping recording or playback starts
        // and stops this animation.
        this.animationDrawable = (AnimationDrawable) animationView.getBackground();
        this.timer = (Chronometer) findViewById(R.id.pressrecord_dialog_time);
        ViewCalculateUtil.setTextSize(timer, 28);
        ViewCalculateUtil.setViewLayoutParam(timer, -2, -2, 42, 0, 0, 0);
        // An empty format, together with the tick listener below, replaces the default clock text
        // with a seconds counter such as 3'.
        timer.setFormat("");
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // tickCount is reset to 0 whenever recording or playback starts, so each tick
                // usually adds one. After three ticks the text reads 3'. The -1 branch instead
                // seeds the count from the chronometer base.
                if (tickCount == -1) {
                    tickCount = chronometer.getBase();
                } else {
                    tickCount++;
                }
                chronometer.setText(tickCount + "'");
            }
        });

        this.startButton = (Button) this.findViewById(R.id.pressrecord_dialog_start);
        ViewCalculateUtil.setTextSize(startButton, 32);
        ViewCalculateUtil.setViewLayoutParam(startButton, -1, 80, 30, 30, 30, 30);

        this.afterLayout = (RelativeLayout) this.findViewById(R.id.pressrecord_dialog_after);
        ViewCalculateUtil.setViewLayoutParam(afterLayout, -1, 80, 30, 30, 30, 30);
        this.playButton = (Button) this.findViewById(R.id.pressrecord_dialog_shiting);
        ViewCalculateUtil.setTextSize(playButton, 32);
        ViewCalculateUtil.setViewLayoutParam(playButton, -2, 80, 0, 0, 0, 0);
        this.uploadButton = (Button) this.findViewById(R.id.pressrecord_dialog_upload);
        ViewCalculateUtil.setTextSize(uploadButton, 32);
        ViewCalculateUtil.setViewLayoutParam(uploadButton, -1, 80, 0, 0, 0, 0);
        this.rerecordButton = (Button) this
                .findViewById(R.id.pressrecord_dialog_chonglu);
        ViewCalculateUtil.setTextSize(rerecordButton, 32);
        ViewCalculateUtil.setViewLayoutParam(rerecordButton, -2, 80, 0, 0, 0, 0);

        // Recording begins as soon as the views exist. Both calls depend on timer and
        // animationDrawable having been assigned above.
        startRecording();
        stopPlayer();
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        // Only the start button listens for touch events, because recording follows press and
        // release. The other buttons go through the click listener.
        startButton.setOnTouchListener(onTouchListener);
        rerecordButton.setOnClickListener(onClickListener);
        playButton.setOnClickListener(onClickListener);
        uploadButton.setOnClickListener(onClickListener);
        closeButton.setOnClickListener(onClickListener);

    }

    public AbstractOnClickAvoidForceListener onClickListener = new AbstractOnClickAvoidForceListener() {

        @Override
        public void onClickAvoidForce(View v) {
            int btnId = v.getId();
            switch (btnId) {
                // Rerecord resets the timer, stops playback and any recording, and shows the start
                // button again, so the next press overwrites the temp file.
                case R.id.pressrecord_dialog_chonglu: {
                    timer.setBase(0);
                    stopPlayer();
                    stopRecording();
                    startButton.setVisibility(View.VISIBLE);
                    afterLayout.setVisibility(View.GONE);
                    break;
                }
                case R.id.pressrecord_dialog_shiting: {
                    startPlayer();
                    break;
                }
                // Upload stops playback and shows progress first. A file of length 0, which
                // includes a missing file, is deleted, and the progress is hidden without
                // uploading.
                case R.id.pressrecord_dialog_upload: {
                    stopPlayer();
                    activity.showProgress("正在上传文件,请稍候");
                    File file = new File(uploadRecordDir + tempFileName);
                    if (file.length() > 0) {
                        FileSelectFactory.getFileSelectManager().selectFile(file);
                    } else {
                        FileUtil.deleteFile(file);
                        ALog.i("keng", "文件不存在", false);
                        activity.dismissProgress();
                        return;
                    }
                    // The selection is read back from the shared file-select manager. If it is
                    // null or empty, the progress is hidden and nothing is uploaded.
                    List<File> selectFiles = FileSelectFactory.getFileSelectManager().getSelectFile();
                    if (null == selectFiles || selectFiles.isEmpty()) {
                        ALog.i("keng", "上传失败", false);
                        activity.dismissProgress();
                        return;
                    }
                    // Progress and the dialog are closed only when the upload callback reports
                    // that it has finished.
                    FileSelectFactory.getFileSelectManager().uploadFile(new IUiListener() {
                        @Override
                        public void uploadFinish() {
                            activity.dismissProgress();

                            dismiss();
                        }
                    });
                    break;
                }
                case R.id.pressrecord_dialog_x: {
                    dismiss();
                    break;
                }
            }
        }
    };

    @Override
    public void dismiss() {
        stopPlayer();
        stopRecording();
        super.dismiss();
    }

    /**
     * Press and release timestamps in milliseconds, compared on release to reject short takes.
     */
    long pressStartTime = 0;
    long pressEndTime = 0;
    /**
     * Only one player can exist at a time; a second request while one exists just shows a message.
     * The timer and animation run during playback. On completion, or if loading or starting the
     * file fails, stopPlayer halts them and clears mediaPlayer so playback can be tried again.
     */
    public void startPlayer() {
        if (mediaPlayer != null) {
            SingletonFactory.getInstance(ToastManager.class).showMessage("正在播放中");
            return;
        }
        ALog.i("keng", "开始播放", false);
        animationDrawable.start();
        timer.setBase(0);
        tickCount = 0;
        timer.start();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                animationDrawable.stop();
                timer.stop();
                stopPlayer();

            }
        });
        try {
            mediaPlayer.setDataSource(uploadRecordDir + tempFileName);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            ALog.i("keng", "播放异常", false);
            // The player is released and nulled here, so the stopPlayer call below skips stop on a
            // player that never started.
            mediaPlayer.release();
            mediaPlayer = null;
            stopPlayer();
        }

    }

    public void stopPlayer() {
        ALog.i("keng", "停止播放", false);
        timer.stop();
        animationDrawable.stop();
        // Stop errors are only logged. The field is cleared either way, so startPlayer can create
        // a new player.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
                ALog.i("keng", "停止异常", false);
            }
            mediaPlayer = null;
        }
    }

    /**
     * Returns true only when the external storage state equals MEDIA_MOUNTED.
     */
    private boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    private void startRecording() {
        ALog.i("keng", "开始录音", false);
        // Any open recorder is stopped and released first, so only one MediaRecorder is in use at
        // a time.
        if (mediaRecorder != null) {
            stopRecording();
        }
        timer.setBase(0);
        tickCount = 0;
        timer.start();
        animationDrawable.start();
        // Without mounted external storage, the timer and animation just started are stopped again
        // and no recorder is created.
        if (isExternalStorageMounted()) {
            recordFile = new File(uploadRecordDir, tempFileName);
            // Parent directories are created only when the file is absent. An existing file is
            // overwritten when the recorder writes to it.
            if (!recordFile.exists()) {
                recordFile.getParentFile().mkdirs();
            }
        } else {
            stopRecording();
            return;
        }
        // MediaRecorder expects this order: audio source, then output format, then encoder and
        // output file, then prepare and start.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(getOutputFormat());
        mediaRecorder.setAudioEncoder(getRecordeCode());
        mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
        // Failures in prepare and start are only logged. mediaRecorder stays set, so the next
        // stopRecording still releases it.
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            ALog.i("keng", "录音异常", false);
            e.printStackTrace();
        } catch (IOException e) {
            ALog.i("keng", "录音异常", false);
            e.printStackTrace();
        }
        try {
            mediaRecorder.start();
        } catch (Exception e) {
            ALog.w("keng", "录音异常");
            e.printStackTrace();

        }
    }

    private void stopRecording() {
        ALog.i("keng", "停止录音", false);
        animationDrawable.stop();
        timer.stop();

        // stop can throw when nothing usable was recorded, such as when a press is released at
        // once. The finally block still releases the recorder and clears the field so a new one
        // can be made.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                ALog.i("keng", "停止录音异常", false);
                e.printStackTrace();
            } finally {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    /**
     * Seconds counter shown by the chronometer tick listener. It is reset to 0 whenever recording
     * or playback starts.
     */
    private long tickCount = 0;
}
