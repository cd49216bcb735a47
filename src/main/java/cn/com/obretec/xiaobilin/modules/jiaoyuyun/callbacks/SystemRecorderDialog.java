/*
 * Shows a press-and-hold voice recorder dialog that records the microphone into one fixed temp
 * file and lets the user play it back, record again or upload it. Holding the record button starts
 * MediaRecorder and releasing it stops recording. A hold of more than 1.5 seconds that leaves a
 * non-empty file swaps the record button for the listen, upload and rerecord row. Playback and
 * recording share the timer and the animation, and dismiss stops both and releases their native
 * objects. Upload puts the temp file into the shared FileSelectFactory selection and calls the
 * manager's upload, closing the dialog when it reports finish.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.R.id;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IUiListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.InternalStorageFileDirectory;
import cn.com.obretec.xiaobilin.modules.web.Faxian_system_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.utils.ToastManager;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.ui.ViewCalculateUtil;
import com.zalbera.service.utils.file.FileUtil;
import com.zalbera.service.utils.string.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class SystemRecorderDialog extends BaseDialog
{
    /**
     * The directory and file name are fixed, so each recording overwrites the previous temp file.
     */
    private final static String recorderDir = InternalStorageFileDirectory.recorder.getValue();

    /**
     * Chosen once, at class load, from the SDK level, the same way as the format and encoder
     * below.
     */
    private final static String tempFileName = getTempFileName();

    private ImageButton closeButton;
    private ImageView animationView;
    private Chronometer timer;
    /**
     * Seconds shown by the timer. Reset to 0 at each start of recording or playback and raised by
     * one on each tick.
     */
    private long elapsedSeconds = 0;
    private Button recordButton;
    private RelativeLayout afterRecordLayout;
    private Button listenButton;
    private Button uploadButton;
    private Button rerecordButton;

    /**
     * SDK level 13 or higher gives the default container with AAC; lower levels give 3GP with the
     * default encoder, and the temp file's extension follows the same split. Build.VERSION.SDK is
     * the deprecated string form, which is why the class suppresses deprecation warnings.
     */
    public static int getOutputFormat()
    {
        return Integer.valueOf(android.os.Build.VERSION.SDK) >= 13 ? MediaRecorder.OutputFormat.DEFAULT : MediaRecorder.OutputFormat.THREE_GPP;
    }

    public static int getRecordeCode()
    {
        return Integer.valueOf(android.os.Build.VERSION.SDK) >= 13 ? MediaRecorder.AudioEncoder.AAC : MediaRecorder.AudioEncoder.DEFAULT;

    }

    public static String getTempFileName()
    {
        return Integer.valueOf(android.os.Build.VERSION.SDK) >= 13 ? "recorderTempFile.aac" : "recorderTempFile.3gp";

    }


    /**
     * Frame animation taken from animationView's background; it is started and stopped together
     * with the timer.
     */
    private AnimationDrawable animation;

    /**
     * Null or empty means upload with the manager's default target; otherwise it is passed on to
     * uploadFile.
     */
    private String uploadDir;

    Faxian_system_jiaoyuyun_Activity activity;

    public SystemRecorderDialog(Faxian_system_jiaoyuyun_Activity activity, String uploadDir)
    {
        super(activity, R.style.BaseDialog_NoBgDialog);
        this.uploadDir = uploadDir;
        this.activity = activity;
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState)
    {

    }

    /**
     * Needs onCreateFindView to have run first, since every view used here is found there.
     */
    @Override
    protected void onCreateAddListener(Bundle savedInstanceState)
    {
        recordButton.setOnTouchListener(onTouchListener);
        rerecordButton.setOnClickListener(onClickListener);
        listenButton.setOnClickListener(onClickListener);
        uploadButton.setOnClickListener(onClickListener);
        closeButton.setOnClickListener(onClickListener);
    }

    /**
     * Stops playback and recording before closing, so neither MediaPlayer nor MediaRecorder
     * outlives the dialog.
     */
    @Override
    public void dismiss()
    {
        stopPlayer();
        stopRecording();
        super.dismiss();
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState)
    {
        setContentView(R.layout.press_recorder_dialog);
        ViewCalculateUtil.setViewFrameLayoutParam((RelativeLayout) findViewById(id.pressrecord_dialog_all), 480, 420, 0, 0, 0, 0);

        closeButton = (ImageButton) findViewById(id.pressrecord_dialog_x);
        ViewCalculateUtil.setViewLayoutParam(closeButton, 36, 36, 30, 0, 0, 30);

        animationView = (ImageView) findViewById(id.pressrecord_dialog_animation);
        ViewCalculateUtil.setViewLayoutParam(animationView, 249, 126, 78, 0, 0, 0);
        animationView.setBackgroundResource(R.drawable.pressrecord_anim);
        // The cast holds only if pressrecord_anim is an animation-list drawable.
        animation = (AnimationDrawable) animationView.getBackground();
        timer = (Chronometer) findViewById(id.pressrecord_dialog_time);
        ViewCalculateUtil.setTextSize(timer, 28);
        ViewCalculateUtil.setViewLayoutParam(timer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 42, 0, 0, 0);

        // Empty format; the tick listener writes the text itself on each tick.
        timer.setFormat("");

        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener()
        {
            @Override
            public void onChronometerTick(Chronometer chronometer)
            {
                // Chronometer ticks about once a second and each tick adds one, so three ticks
                // show 3'.
                if (elapsedSeconds == -1)
                {
                    elapsedSeconds = chronometer.getBase();
                } else
                {
                    elapsedSeconds++;
                }
                chronometer.setText(elapsedSeconds + "'");

            }
        });

        recordButton = (Button) findViewById(id.pressrecord_dialog_start);
        ViewCalculateUtil.setTextSize(recordButton, 32);
        ViewCalculateUtil.setViewLayoutParam(recordButton, ViewGroup.LayoutParams.MATCH_PARENT, 80, 30, 30, 30, 30);

        afterRecordLayout = (RelativeLayout) findViewById(id.pressrecord_dialog_after);
        ViewCalculateUtil.setViewLayoutParam(afterRecordLayout, ViewGroup.LayoutParams.MATCH_PARENT, 80, 30, 30, 30, 30);

        listenButton = (Button) findViewById(id.pressrecord_dialog_shiting);
        ViewCalculateUtil.setTextSize(listenButton, 32);
        ViewCalculateUtil.setViewLayoutParam(listenButton, ViewGroup.LayoutParams.WRAP_CONTENT, 80, 0, 0, 0, 0);

        uploadButton = (Button) findViewById(id.pressrecord_dialog_upload);
        ViewCalculateUtil.setTextSize(uploadButton, 32);
        ViewCalculateUtil.setViewLayoutParam(uploadButton, ViewGroup.LayoutParams.MATCH_PARENT, 80, 0, 0, 0, 0);

        rerecordButton = (Button) findViewById(id.pressrecord_dialog_chonglu);
        ViewCalculateUtil.setTextSize(rerecordButton, 32);
        ViewCalculateUtil.setViewLayoutParam(rerecordButton, ViewGroup.LayoutParams.WRAP_CONTENT, 80, 0, 0, 0, 0);
        // This start and stop cycle must follow the lookups above, because both methods use timer
        // and animation. It runs the recorder once while the dialog is built, and stopPlayer then
        // leaves the timer and animation idle.
        startRecording();
        stopRecording();
        stopPlayer();

    }

    public AbstractOnClickAvoidForceListener onClickListener = new AbstractOnClickAvoidForceListener()
    {

        @Override
        public void onClickAvoidForce(View v)
        {
            switch (v.getId())
            {
                case id.pressrecord_dialog_x:
                    dismiss();
                    break;
                // Returns to the first state: the timer base is reset, any playback or recording
                // stops, and the record button shows again. The temp file stays until the next
                // recording overwrites it.
                case id.pressrecord_dialog_chonglu:

                    timer.setBase(0);
                    stopPlayer();
                    stopRecording();
                    recordButton.setVisibility(View.VISIBLE);
                    afterRecordLayout.setVisibility(View.GONE);
                    break;
                case id.pressrecord_dialog_shiting:
                    startPlayer();
                    break;
                case id.pressrecord_dialog_upload:

                    // Playback is stopped before the file is handed on for upload.
                    stopPlayer();
                    activity.showProgress("正在上传文件,请稍候");
                    File file = new File(recorderDir + tempFileName);

                    // length() is also 0 for a missing file, so an absent or an empty recording
                    // both take the else branch, which deletes the file and hides the progress.
                    if (file.length() > 0)
                    {
                        // selectFile puts the recording into the same shared selection the file
                        // grid uses, and the non-empty check right after reads that shared list.
                        FileSelectFactory.getFileSelectManager().selectFile(file);
                        List<File> selectFile = FileSelectFactory.getFileSelectManager().getSelectFile();
                        if (selectFile != null && !selectFile.isEmpty())
                        {
                            // Both branches close the progress and the dialog on uploadFinish;
                            // they differ only in whether uploadDir is passed.
                            if (StringUtil.isNull(uploadDir))
                            {
                                FileSelectFactory.getFileSelectManager().uploadFile(new IUiListener()
                                {
                                    @Override
                                    public void uploadFinish()
                                    {
                                        activity.dismissProgress();
                                        dismiss();
                                    }
                                });
                            } else
                            {
                                FileSelectFactory.getFileSelectManager().uploadFile(new IUiListener()
                                {
                                    @Override
                                    public void uploadFinish()
                                    {
                                        activity.dismissProgress();
                                        dismiss();
                                    }
                                }, uploadDir);
                            }

                        } else
                        {
                            ALog.i("keng", "上传失败",false);
                            activity.dismissProgress();
                        }
                    } else
                    {
                        FileUtil.deleteFile(file);
                        ALog.i("keng", "文件不存在",false);
                        activity.dismissProgress();
                    }

                    break;
            }
        }
    };

    /**
     * Wall-clock times of the last press and release, compared to reject recordings of 1.5 s or
     * less.
     */
    long pressTime = 0;
    long releaseTime = 0;

    public View.OnTouchListener onTouchListener = new View.OnTouchListener()
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (v.getId() == id.pressrecord_dialog_start)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    pressTime = System.currentTimeMillis();
                    ALog.i("keng", "presstime：" + pressTime,false);
                    startRecording();
                }
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    releaseTime = System.currentTimeMillis();
                    ALog.i("keng", "uptime:" + releaseTime,false);
                    stopRecording();

                    // Example: a press at 10000 ms and a release at 11200 ms give 1200, which is
                    // not over 1500, so a too-short message shows and the record button stays.
                    if (releaseTime - pressTime > 1500)
                    {
                        // A long enough press still needs a real file: a missing or 0-byte
                        // outputFile brings a toast asking the user to check the recording
                        // permission.
                        if (outputFile != null && outputFile.exists() && outputFile.length() > 0)
                        {
                            recordButton.setVisibility(View.GONE);
                            afterRecordLayout.setVisibility(View.VISIBLE);
                        } else
                        {
                            SingletonFactory.getInstance(ToastManager.class).showMessage("录音异常，请检查录音权限是否打开");
                        }
                    } else
                    {
                        SingletonFactory.getInstance(ToastManager.class).showMessage("录音时间太短，请重新录制");
                    }

                }

            }
            // Returning false lets the button keep its own touch handling.
            return false;
        }
    };

    /**
     * Non-null only while a playback is prepared or running; startPlayer refuses to start a second
     * one.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Resets the timer to 0 and plays the temp file; on completion or any error the player is
     * released through stopPlayer.
     */
    public void startPlayer()
    {
        if (null != mediaPlayer)
        {
            SingletonFactory.getInstance(ToastManager.class).showMessage("正在播放中");
            return;

        }
        ALog.i("keng", "开始播放",false);
        animation.start();
        timer.setBase(0);
        elapsedSeconds = 0;
        timer.start();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {

            @Override
            public void onCompletion(MediaPlayer mp)
            {
                animation.stop();
                timer.stop();
                stopPlayer();
            }
        });
        try
        {
            mediaPlayer.setDataSource(recorderDir + tempFileName);
            // prepare blocks the calling thread until the file is ready to play.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e)
        {
            e.printStackTrace();
            ALog.i("keng", "播放异常",false);
            stopPlayer();
        }

    }

    /**
     * Can be called with no player, and then it only stops the timer and animation. stop is
     * wrapped because it can throw in some player states, while release and clearing the field
     * always run.
     */
    public void stopPlayer()
    {
        ALog.i("keng", "停止播放",false);
        timer.stop();
        animation.stop();
        if (null != mediaPlayer)
        {
            try
            {
                mediaPlayer.stop();

            } catch (Exception e)
            {
                e.printStackTrace();
                ALog.i("keng", "停止异常",false);
            } finally
            {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Checks only the external storage state.
     */
    private boolean isStorageMounted()
    {
        boolean isMounted;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            isMounted = true;
        } else
        {
            isMounted = false;
        }
        return isMounted;
    }

    private MediaRecorder recorder;
    /**
     * Set once storage is found mounted and kept after that, since no code clears it; the touch
     * handler reads it to check the result.
     */
    private File outputFile;

    private void startRecording()
    {
        ALog.i("keng", "开始录音",false);
        // A recorder left running is stopped and released first, so only one exists at a time.
        if (null != recorder)
        {
            stopRecording();
        }
        timer.setBase(0);
        elapsedSeconds = 0;
        timer.start();

        animation.start();

        
        if (isStorageMounted()) // 检查是否有SD卡
        {
            // mkdir creates only the last directory level, so the parent of recorderDir must
            // already exist.
            outputFile = new File(recorderDir, tempFileName);
            if (!outputFile.exists())
            {
                outputFile.getParentFile().mkdir();
            }
        }
        if (null == outputFile)
        {
            ALog.i("keng", "录音异常",false);
            return;
        }
        // The configuration order follows MediaRecorder's state machine: source, format, encoder,
        // output file, then prepare and start.
        recorder = new MediaRecorder(); // 生成一个MediaRecorder的实例对象

        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(getOutputFormat());
        recorder.setAudioEncoder(getRecordeCode());
        recorder.setOutputFile(outputFile.getAbsolutePath()); // 设置音频保存的路径
        // A failing prepare is only logged and start is still tried. A failing start is logged too
        // and leaves recorder non-null, so stopRecording still releases it.
        try
        {
            recorder.prepare();
        } catch (IllegalStateException e)
        {
            ALog.i("keng", "录音异常",false);
            e.printStackTrace();
        } catch (IOException e)
        {
            ALog.i("keng", "录音异常",false);
            e.printStackTrace();
        }

        try
        {
            recorder.start();
        } catch (Exception e)
        {
            ALog.w("keng", "录音异常");
            e.printStackTrace();
        }
    }

    /**
     * 停止录制声音
     */
    private void stopRecording()
    {
        // Stops the timer and animation even when no recorder exists, so it also serves as a reset
        // of the display.
        ALog.i("keng", "停止录音",false);
        animation.stop();
        timer.stop();
        // stop throws when almost no data was recorded; the recorder is released and cleared
        // either way.
        if (null != recorder)
        {
            try
            {
                recorder.stop();
            } catch (Exception e)
            {
                ALog.i("keng", "停止录音异常",false);
                e.printStackTrace();
            } finally
            {
                recorder.release(); // 一定要释放资源
                recorder = null;
            }
        }

    }
}
