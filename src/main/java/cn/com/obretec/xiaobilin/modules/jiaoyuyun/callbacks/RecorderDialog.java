/*
 * Runs a press-and-hold voice recorder dialog that records to one fixed temporary file, then lets
 * the user listen, re-record or upload. Pressing the start button begins recording and releasing
 * it stops. A press longer than 1.5 seconds that leaves a non-empty file swaps the start button
 * for the after-recording layout. Recording and playback share the chronometer, the animation and
 * elapsedTime, and each start resets them. Upload hands the file to the FileSelectFactory manager,
 * using uploadTarget when it is set. dismiss stops the player and the recorder before closing.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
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
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IUiListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.InternalStorageFileDirectory;
import cn.com.obretec.xiaobilin.modules.web.Faxian_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.utils.ToastManager;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.ui.ViewCalculateUtil;
import com.zalbera.service.utils.file.FileUtil;
import com.zalbera.service.utils.string.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RecorderDialog extends BaseDialog {

	/**
	 * Directory and file name are fixed, so every recording overwrites the previous one.
	 */
	private static final String recordDir = InternalStorageFileDirectory.recorder.getValue();
	/**
	 * Worked out once, from the SDK level, when the class loads.
	 */
	private static final String tempFileName = getTempFileName();
	private File recordFile;

	/** 关闭 */
	private ImageButton closeButton;
	/** 动画效果 */
	private ImageView animationView;
	/** 动画效果的一些属性 */
	private AnimationDrawable animationDrawable;
	/** 时间计时器 */
	private Chronometer chronometer;
	/** 按住录音 */
	private Button startButton;
	/** 录音方式 录音完成后会把这个layout显示出来，然后可以选择重录，试听播放，上传文件到服务器 */
	private RelativeLayout afterLayout;
	/** 重录按钮 */
	private Button reRecordButton;
	/** 试听播放按钮 */
	private Button listenButton;
	/** 上传到服务器的按钮 */
	private Button uploadButton;
	/**
	 * Optional upload destination; null or empty selects the manager's upload call without a
	 * target.
	 */
	private String uploadTarget;

	private MediaRecorder mediaRecorder;
	/** 播放试听的mediaPlay */
	private MediaPlayer mediaPlayer;
	/**
	 * Seconds shown on the chronometer. Each start resets it to 0 and each tick adds one, so the
	 * label reads 1', 2', and so on.
	 */
	private long elapsedTime = 0;

	Faxian_jiaoyuyun_Activity activity;

	/**点击事件的监听*/
	public AbstractOnClickAvoidForceListener onClickListener = new AbstractOnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
				case R.id.pressrecord_dialog_x:// 关闭button
					dismiss();
					break;
				case R.id.pressrecord_dialog_shiting:// 试听播放
					startPlayer();
					break;
				case R.id.pressrecord_dialog_chonglu:// 重录
					// Resets the timer, ends any playback or recording, and brings the start
					// button back for a new take.
					chronometer.setBase(0);
					stopPlayer();
					stopRecording();
					startButton.setVisibility(View.VISIBLE);
					afterLayout.setVisibility(View.GONE);
					break;
				case R.id.pressrecord_dialog_upload:// 上传到服务器
					stopPlayer();
					activity.showProgress("正在上传文件,请稍候");
					File file = new File(recordDir + tempFileName);
					// An empty file is deleted, and the progress is closed while the dialog stays
					// open.
					if (file.length() > 0) {
						FileSelectFactory.getFileSelectManager().selectFile(file);
						List<File> files = FileSelectFactory.getFileSelectManager().getSelectFile();
						// If the manager holds no file after the select call, the progress is
						// closed and the dialog stays open.
						if (files == null || files.isEmpty()) {
							ALog.i("keng", "上传失败", false);
							activity.dismissProgress();
							break;
						}
						if (StringUtil.isNull(uploadTarget)) {
							FileSelectFactory.getFileSelectManager().uploadFile(
								(new IUiListener() {
									@Override
									public void uploadFinish() {
										activity.dismissProgress();
										dismiss();
									}
								}));
						} else {
							FileSelectFactory.getFileSelectManager().uploadFile((new IUiListener() {
								@Override
								public void uploadFinish() {
									activity.dismissProgress();
									dismiss();
								}
							}), uploadTarget);
						}
					} else {
						FileUtil.deleteFile(file);
						ALog.i("keng", "文件不存在", false);
						activity.dismissProgress();
					}
					break;
			}
		}
	};
	
	/**
	 * Times of the last press and release, compared on release to reject takes of 1500 ms or less.
	 */
	long pressStartTime = 0, pressEndTime = 0;
	/**onTouch事件的监听*/
	public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
				case R.id.pressrecord_dialog_start: {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						pressStartTime = System.currentTimeMillis();
						ALog.i("keng", "presstime：" + pressStartTime, false);
						startRecording();
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						pressEndTime = System.currentTimeMillis();
						ALog.i("keng", "uptime:" + pressEndTime, false);
						stopRecording();
						
						// 录制的时间大于1.5秒才算有效
						if (pressEndTime - pressStartTime > 1500) {
							// 判断文件是否存在 存在才显示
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
				}
			}
			// Returning false leaves the event unconsumed, so the button still gets its normal
			// touch handling.
			return false;
		}
	};

	/**
	 * 音频文件的录制格式
	 */
	public static int getOutputFormat() {
		// SDK 13 and above pair the default container with AAC, and older devices use 3GP with the
		// default encoder. getRecordeCode and getTempFileName use the same threshold, so the file
		// suffix matches the format.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 13) {
			return MediaRecorder.OutputFormat.DEFAULT;
		} else {
			return MediaRecorder.OutputFormat.THREE_GPP;
		}
	}

	/**
	 * 音频文件的编码格式
	 */
	public static int getRecordeCode() {
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 13) {
			return MediaRecorder.AudioEncoder.AAC;
		} else {
			return MediaRecorder.AudioEncoder.DEFAULT;
		}

	}

	/**
	 * 根据音频的格式来设置后缀
	 * 
	 * @return 音频的文件后缀
	 */
	public static String getTempFileName() {
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 13) {
			return "recorderTempFile.aac";
		} else {
			return "recorderTempFile.3gp";
		}
	}

	public RecorderDialog(Faxian_jiaoyuyun_Activity context, String uploadTarget) {
		super(context);
		this.uploadTarget = uploadTarget;
		// The activity is kept so the dialog can show and hide the upload progress.
		this.activity = context;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {

		setContentView(R.layout.press_recorder_dialog);

		RelativeLayout allLayout = (RelativeLayout) findViewById(R.id.pressrecord_dialog_all);
		ViewCalculateUtil.setViewFrameLayoutParam(allLayout, 480, 420, 0, 0, 0, 0);
		closeButton = (ImageButton) findViewById(R.id.pressrecord_dialog_x);
		ViewCalculateUtil.setViewLayoutParam(closeButton, 36, 36, 30, 0, 0, 30);
		animationView = (ImageView) findViewById(R.id.pressrecord_dialog_animation);
		ViewCalculateUtil.setViewLayoutParam(animationView, 249, 126, 78, 0, 0, 0);
		animationView.setBackgroundResource(R.drawable.pressrecord_anim);
		animationDrawable = (AnimationDrawable) animationView.getBackground();

		chronometer = (Chronometer) findViewById(R.id.pressrecord_dialog_time);
		ViewCalculateUtil.setTextSize(chronometer, 28);
		ViewCalculateUtil.setViewLayoutParam(chronometer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 42, 0, 0, 0);
		// An empty format lets the tick listener supply the whole text.
		chronometer.setFormat("");

		chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if (elapsedTime == -1) {
					elapsedTime = chronometer.getBase();
				} else {
					elapsedTime++;
				}
				chronometer.setText(elapsedTime + "'");
			}
		});

		startButton = (Button) findViewById(R.id.pressrecord_dialog_start);
		ViewCalculateUtil.setTextSize(startButton, 32);
		ViewCalculateUtil.setViewLayoutParam(startButton, ViewGroup.LayoutParams.MATCH_PARENT, 80, 30, 30, 30, 30);

		afterLayout = (RelativeLayout)findViewById(R.id.pressrecord_dialog_after);
		ViewCalculateUtil.setViewLayoutParam(afterLayout, ViewGroup.LayoutParams.MATCH_PARENT, 80, 30, 30, 30, 30);
		listenButton = (Button)findViewById(R.id.pressrecord_dialog_shiting);
		ViewCalculateUtil.setTextSize(listenButton, 32);
		ViewCalculateUtil.setViewLayoutParam(listenButton, ViewGroup.LayoutParams.WRAP_CONTENT, 80, 0, 0, 0, 0);
		uploadButton = (Button)findViewById(R.id.pressrecord_dialog_upload);    
		ViewCalculateUtil.setTextSize(uploadButton, 32);
		ViewCalculateUtil.setViewLayoutParam(uploadButton, ViewGroup.LayoutParams.MATCH_PARENT, 80, 0, 0, 0, 0);
		reRecordButton = (Button)findViewById(R.id.pressrecord_dialog_chonglu);
		ViewCalculateUtil.setTextSize(reRecordButton, 32);
		ViewCalculateUtil.setViewLayoutParam(reRecordButton, ViewGroup.LayoutParams.WRAP_CONTENT, 80, 0, 0, 0, 0);
		/*
		 *先清空，再进行一些初始化。将定时器归0，将播放停止掉 
		 */
		startRecording();
		// Runs after every view is found, because startRecording and stopRecording use chronometer
		// and animationDrawable. It also briefly starts the microphone, and it creates the record
		// directory when storage is mounted.
		stopRecording();
		stopPlayer();
	}
	
	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		startButton.setOnTouchListener(onTouchListener);
		reRecordButton.setOnClickListener(onClickListener);
		listenButton.setOnClickListener(onClickListener);
		uploadButton.setOnClickListener(onClickListener);
		closeButton.setOnClickListener(onClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
	}

	@Override
	public void dismiss() {
		// Playback and recording are stopped first so that neither keeps running after the dialog
		// closes.
		stopPlayer();
		stopRecording();
		super.dismiss();
	}

	public void startPlayer() {
		// A non-null player means playback is in progress, so a second tap only shows a message.
		if (mediaPlayer != null) {
			SingletonFactory.getInstance(ToastManager.class).showMessage("正在播放中");
			return;
		}
		ALog.i("keng", "开始播放", false);
		animationDrawable.start();
		chronometer.setBase(0);
		elapsedTime = 0;
		chronometer.start();
		mediaPlayer = new MediaPlayer();
		// On completion, stopPlayer releases the player and sets it to null, which lets the next
		// listen tap start again.
		mediaPlayer.setOnCompletionListener((new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				animationDrawable.stop();
				chronometer.stop();
				stopPlayer();
			}
		}));
		try {
			mediaPlayer.setDataSource(recordDir + tempFileName);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			ALog.i("keng", "播放异常", false);
			// Released and set to null before stopPlayer, so that call skips the player and only
			// resets the timer and animation.
			mediaPlayer.release();
			mediaPlayer = null;
			stopPlayer();
		}
	}

	public void stopPlayer() {
		ALog.i("keng", "停止播放", false);
		chronometer.stop();
		animationDrawable.stop();
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
				ALog.i("keng", "停止异常", false);
			}
			// Set to null even when stop or release throws, so startPlayer can create a new
			// player.
			mediaPlayer = null;
		}
	}
	
	/**
	 * 判断sd卡是否挂载
	 * @return 处于挂载状态就返回true，否则返回false。
	 */
	private boolean isSdCardMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 开始录音
	 */
	private void startRecording() {
		ALog.i("keng", "开始录音", false);
		// A recorder left over from an earlier take is stopped and released before a new one is
		// made.
		if (mediaRecorder != null) {
			stopRecording();
		}
		
		chronometer.setBase(0);
		elapsedTime = 0;
		chronometer.start();
		animationDrawable.start();

		// recordFile is assigned only while external storage is mounted, and File.mkdir creates
		// just the last directory level.
		if (isSdCardMounted()) {
			// 创建目录
			recordFile = new File(recordDir, tempFileName);
			if (!recordFile.exists()) {
				recordFile.getParentFile().mkdir();
			}
		}
		// 没有可写入的录音文件时不启动录音
		if (recordFile == null) {
			return;
		}
		
		mediaRecorder = new MediaRecorder();
		// 设置音频来源
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设置音频文件的格式，即录制格式
		mediaRecorder.setOutputFormat(getOutputFormat());
		// 设置音频文件的编码格式
		mediaRecorder.setAudioEncoder(getRecordeCode());
		// 设置音频文件的保存路径
		mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
		// A failed prepare is only logged. start is still attempted and its own failure is caught,
		// so neither failure propagates, and the empty-file check on release reports the problem.
		try {
			// 准备
			mediaRecorder.prepare();
		} catch (IllegalStateException e) {
			ALog.i("keng", "录音异常", false);
			e.printStackTrace();
		} catch (IOException e) {
			ALog.i("keng", "录音异常", false);
			e.printStackTrace();
		}

		// 开始录制
		try {
			mediaRecorder.start();
		} catch (Exception e) {
			ALog.w("keng", "录音异常");
			e.printStackTrace();
		}
	}

	/**
	 * 停止录音
	 */
	private void stopRecording() {
		ALog.i("keng", "停止录音", false);
		// The animation and timer stop even when no recorder exists, which is how onCreateFindView
		// and re-record reset the display.
		animationDrawable.stop();
		chronometer.stop();
		if (mediaRecorder == null) {
			return;
		}
		// If stop throws, the recorder is still released and the field reset.
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid data was captured, which
			// a very short press can cause.
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
		} catch (Exception e) {
			ALog.i("keng", "停止录音异常", false);
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}
}
