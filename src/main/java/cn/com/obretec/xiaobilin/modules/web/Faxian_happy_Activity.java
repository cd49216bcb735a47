/*
 * Hosts a web page and lets that page reach the device through a JavaScript bridge object named
 * "creativeJSCallback". The bridge can close the screen, open attachments and start uploads. For
 * an upload, the bridge launches a capture or picker chosen by btnType. onActivityResult then
 * hands the resulting file to the shared file-select manager and uploads it. A success listener
 * then calls the page's JavaScript function with the upload list as JSON. For an attachment,
 * open() derives a local path and checks the download manager's records, then opens, resumes or
 * starts a download; iDownloadCallable opens the file once the download whose id is in mDownloadId
 * succeeds. Page loads from the bridge or at start, and showing or hiding the progress dialog, are
 * posted as messages to myHandler so they run on the main thread.
 */
package cn.com.obretec.xiaobilin.modules.web;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.Object_YunList;
import cn.com.obretec.xiaobilin.models.StudentBaseInfo;
import cn.com.obretec.xiaobilin.modules.happywork.BaseActivity;
import cn.com.obretec.xiaobilin.modules.happywork.CreativeJSCallback;
import cn.com.obretec.xiaobilin.modules.happywork.FileIntentUtil;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.FileLimitInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.FileSelectFactory;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IUiListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IUploadFileSuccessListner;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.InternalStorageFileDirectory;
import cn.com.obretec.xiaobilin.modules.happywork.RecorderDialog;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.activitys.SelectFileActivity;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.UploadInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.DownloadManagerFactory;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.IDownloadCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IRemoveDownloadCallable;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadMatchInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.Priority;
import cn.com.obretec.xiaobilin.utils.ToastManager;

import com.blankj.ALog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.bitmap.BitmapUtil;
import com.zalbera.service.download.entity.DownloadStatus;
import com.zalbera.service.utils.json.FastJsonUtil;
import com.zalbera.service.utils.string.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also receives EasyPermissions callbacks, so a granted request can re-run the method annotated
 * with its request code.
 */
public class Faxian_happy_Activity extends BaseActivity implements
		EasyPermissions.PermissionCallbacks {
	public final String TAG = Faxian_happy_Activity.class.getSimpleName();

	/**
	 * These are the what codes understood by myHandler.handleMessage.
	 */
	private final static int LOAD_URL = 10;
	private final static int SHOW_PROGRESS = 12;
	private final static int DISSMIS_PROGRESS = 13;
	/**
	 * These request codes are passed to startActivityForResult and matched again in
	 * onActivityResult to pick the branch that handles the result.
	 */
	private final static int CAMERA = 1001;
	private final static int VIDEO = 1002;
	private final static int SYSTEMFILE = 1003;
	private WebView webView;
	/**
	 * Set in initView from the "URL" extra; its host decides which links stay inside this WebView.
	 */
	private String firstUrl = "";
	public static final int RECORD_AUDIO_VIDEO = 10001;
	/**
	 * -1 until startDownload stores an id; only the download with this id is opened when it
	 * succeeds.
	 */
	private int mDownloadId = -1;
	private GetUserInfoByTokenRsp mLogin_object;
	private RecorderDialog dialog;
	/**
	 * Created in initView before the posted first load is handled, and filled by getOtherData;
	 * onPageStarted reads it to send analytics events.
	 */
	private ArrayList<Object_YunList> otherdatas;

	/**
	 * Registered with the download manager in initView. Only onDownloadSuccess acts; the other
	 * callbacks log or do nothing.
	 */
	IDownloadCallable iDownloadCallable = new IDownloadCallable() {
		/**
		 * 添加下载信息回调方法
		 * 
		 * @param downloadId 下载编号
		 */
		@Override
		public void onDownloadInfoAdd(int downloadId) {
			ALog.i(TAG, "【onDownloadInfoAdd】 downloadId = " + downloadId, false);
		}

		/**
		 * 成功连接服务器回调方法
		 * 
		 * @param downloadId 下载编号
		 * @param totalLength 目标文件总大小
		 */
		@Override
		public void onTotalLengthReceived(int downloadId, long totalLength) {
		}

		/**
		 * 下载当前大小改变时回调方法
		 * 
		 * @param downloadId 下载编号
		 * @param downloadpercent 当前下载百分比
		 * @param speed 下载速度
		 */
		@Override
		public void onCurrentSizeChanged(int downloadId, double downloadpercent, long speed) {
			ALog.i(TAG, "【onCurrentSizeChanged】 downloadId = " + downloadId + ", downloadpercent = "
					+ downloadpercent + ", speed = " + speed, false);
		}

		/**
		 * 下载过程中发生错误时回调方法
		 * 
		 * @param downloadId 下载编号
		 * @param errorState 错误类型
		 * @param errorMsg 错误信息
		 */
		@Override
		public void onDownloadError(int downloadId, int errorState, String errorMsg) {
			ALog.i(TAG, "【onDownloadError】 downloadId = " + downloadId + ", errorMsg = " + errorMsg, false);
		}

		/**
		 * 下载状态发生改变回调方法
		 * 
		 * @param downloadId 下载编号
		 * @param downloadStatus 下载状态
		 */
		@Override
		public void onDownloadStatusChanged(int downloadId, DownloadStatus downloadStatus) {
		}

		/**
		 * 下载成功回调方法
		 * 
		 * @param downloadId 下载编号
		 */
		@Override
		public void onDownloadSuccess(int downloadId) {
			ALog.i(TAG, "【onDownloadSuccess】 downloadId = " + downloadId, false);
			// Downloads started by other screens share the manager and report here too, so only
			// the id from this screen's last startDownload opens a file.
			if (downloadId == mDownloadId) {
				DownloadInfo downloadInfo = DownloadManagerFactory.getDownloadManager()
						.findDownloadInfo(downloadId);
				if (downloadInfo != null) {
					FileIntentUtil.openFile(Faxian_happy_Activity.this, new File(downloadInfo
							.getFilePath()));
				}
			}
		}

		/**
		 * 下载信息移除回调方法
		 * 
		 * @param downloadId 下载编号
		 */
		@Override
		public void onDownloadInfoRemove(int downloadId) {
		}
	};

	/**
	 * Decides where each navigation goes, and sends an analytics event when a page starts loading.
	 */
	private final WebViewClient mViewCallback = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// "http" also matches "https". Example: if firstUrl is on host a.example, a link to
			// b.example goes to an ACTION_VIEW intent, while a link on a.example, or any URL not
			// starting with "http", stays here.
			if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(firstUrl).getHost())) {
				// A page of another site opens in the browser, out of reach of the JS bridge.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			// Returning true after loading the URL ourselves means every in-app navigation passes
			// through this client again.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			ALog.i(TAG, "WebViewClient onPageStarted", false);
			super.onPageStarted(view, url, favicon);
			// Only the first entry whose app address occurs in the URL sends an event, carrying
			// that entry's function name. While the list is still empty, before getOtherData
			// returns, no event is sent.
			for (Object_YunList object_YunList : otherdatas) {
				if (url.contains(object_YunList.getAppAddress())) {
					MobclickAgent.onEvent(Faxian_happy_Activity.this, object_YunList.getAppFunc());
					return;
				}
			}
		}
	};
	/**
	 * Created as a field, so it is bound to the main thread's looper. Bridge methods run off that
	 * thread and post here instead of touching the WebView or dialogs themselves.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_URL:
				String url = (String) msg.obj;
				// Every LOAD_URL runs initWebView first, including the javascript: calls that
				// deliver upload results. That clears the WebView's history and cache, then sets
				// the client, bridge and settings again.
				initWebView();
				webView.loadUrl(url);
				break;
			case SHOW_PROGRESS:
				showProgress("正在上传文件，请稍候");
				break;
			case DISSMIS_PROGRESS:
				dismissProgress();
				break;
			}
		};
	};

	private final CreativeJSCallback creativeJSCallback = new CreativeJSCallback() {

		@Override
		@JavascriptInterface
		public void xbl_goback() {
			// showExitDialog only calls finish(), so the page closes the activity right away.
			showExitDialog();
		}

		@Override
		@JavascriptInterface
		public void openCreativeAttachmentFile(String fileId, String url) {
			ALog.i(TAG, "CreativeJSCallback openCreativeAttachmentFile fileId:" + fileId + "-url:" + url, false);
			open(fileId, url);
		}

		@Override
		@JavascriptInterface
		public void uploadCreativeAttachmentFile(final String functionName, String fileLimitJson,
				String btnType, String url) {
			ALog.i(TAG, "CreativeJSCallback uploadCreativeAttachmentFile", false);
			ALog.i(TAG, "functionName:" + functionName + " fileLimitJson :" + fileLimitJson + "btnType:" + btnType
					+ "url:" + url, true);
			// The upload URL is stored before any capture starts, so the upload that follows the
			// chosen capture uses this URL.
			FileSelectFactory.getFileSelectManager().setUploadUrl(url);

			// When the JSON is null or fails to parse, setFileLimit is not called; a parse error
			// is only printed.
			if (fileLimitJson != null) {
				try {
					FileLimitInfo fileLimitInfo = FastJsonUtil.fromJson(fileLimitJson, FileLimitInfo.class);
					FileSelectFactory.getFileSelectManager().setFileLimit(fileLimitInfo);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

			// 上传文件
			// 参数1为获取附件,为1时，进入该应用的附件选择界面，2为照相，3为照音频，4为照视频,5系统文件列表
			if ("1".equals(btnType)) {
				Intent intent = new Intent();
				intent.setClass(Faxian_happy_Activity.this, SelectFileActivity.class);
				Faxian_happy_Activity.this.startActivity(intent);
			} else if ("2".equals(btnType)) {
				takePhoto();
			} else if ("3".equals(btnType)) {
				uploadRecord(Faxian_happy_Activity.this);
			} else if ("4".equals(btnType)) {
				takeVideo();
			} else if ("5".equals(btnType)) {
				selectSystemFile();
			}

			// 增加上传监听事件
			FileSelectFactory.getFileSelectManager().adduploadSuccessListener(
					new IUploadFileSuccessListner() {
						@Override
						public void onSuccess(List<UploadInfo> files) {
							if (files != null) {
								ALog.i(TAG, "webview upload file success: " + files.size() + " ===" + files, true);
								String uploadResult = FastJsonUtil.toJson(files);
								// Example: functionName "onUp" with two uploads gives
								// "javascript:onUp([{...},{...}])", which is posted through
								// myHandler and runs in the page.
								String loadUrl = "javascript:" + functionName + "(%s)";
								loadUrl = String.format(loadUrl, uploadResult);
								loadUrlFromOtherThread(loadUrl);
							}
						}

						@Override
						public void onUploadFailed(String msg) {
							ALog.i(TAG, "webview onUploadFailed", true);
						}
					});

		}
	};
	/**
	 * Set by onPause; the next back key-down only clears it and is otherwise swallowed.
	 */
	boolean flag = false;
	/**
	 * Written by takePhoto and read by the CAMERA branch of onActivityResult, so it holds only the
	 * most recent capture target.
	 */
	private File currentPhotoFile;

	/**
	 * EasyPermissions calls this again once every permission requested under RECORD_AUDIO_VIDEO is
	 * granted. Below API 23 no request is made, since permissions are granted at install.
	 */
	@AfterPermissionGranted(RECORD_AUDIO_VIDEO)
	private void checkPerm() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] perms = { Manifest.permission.RECORD_AUDIO,
					Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.UPDATE_DEVICE_STATS };
			if (!EasyPermissions.hasPermissions(this, perms)) {
				EasyPermissions.requestPermissions(this, "需要读写本地权限", RECORD_AUDIO_VIDEO, perms);
			}
		}
	}

	/**
	 * Fetches the app-function list for the current org id and user id; the request needs
	 * mLogin_object, so initView sets that first.
	 */
	private void getOtherData() {
		String Yurl = String.format("https://www.school-app.example/commonM/CommonApp_getAppFunc.do?model=educloud&namespace=%s&userId=%s",
				UserInfoByTokenService.getCurrentOrgId(mLogin_object), mLogin_object.getUserId());
		OkGo.get(Yurl)
				.tag(this)
				.cacheKey("CommonApp_getAppFunc")
				.cacheMode(CacheMode.DEFAULT)
				.execute(new AbstractDialogCallback<JsonArray>(Faxian_happy_Activity.this, JsonArray.class) {
					@Override
					public void onSuccess(JsonArray jsonarray, Call call, Response response) {
						// The callback's own dialog is dismissed before the result is used.
						if (this.dialog != null) {
							this.dialog.dismiss();
						}
						// A null or empty array leaves the previous entries in place.
						if (jsonarray != null && jsonarray.size() > 0) {
							// Cleared before refilling so that a repeated success callback
							// replaces entries rather than duplicating them.
							otherdatas.clear();
							for (JsonElement element : jsonarray) {
								Gson gson = new Gson();
								Object_YunList appInfo = gson.fromJson(element, Object_YunList.class);
								otherdatas.add(appInfo);
							}

						}
					}
				});

	}

	/**
	 * Shows no dialog; it ends the activity directly.
	 */
	private void showExitDialog() {
		finish();
	}

	/**
	 * The back key is handled on every action except ACTION_UP; a back ACTION_UP falls through to
	 * super. After the activity returns from another screen, such as the camera, the first back
	 * press only resets flag.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() != KeyEvent.ACTION_UP)
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

					if (flag) {
						flag = false;
						return true;
					}

					// The web history is cleared on every LOAD_URL, so going back only moves
					// through pages opened since the last posted load.
					if (webView != null && webView.canGoBack()) {
						webView.goBack();
					} else {
						showExitDialog();
					}
					return true;
				}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The left view closes the activity, the center view shows the given title, and the right view
	 * is hidden.
	 */
	protected void initTitle(String title) {
		// 初始化标题，参数是标题名称
		((ImageView) findViewById(R.id.title_label_leftview))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		TextView titleTextView = (TextView) findViewById(R.id.title_label_centerview);
		titleTextView.setText(title);
		((TextView) findViewById(R.id.title_label_rightview))
				.setVisibility(View.INVISIBLE);
	}

	/**
	 * The order matters: user info is loaded first, because userId, firstUrl and getOtherData all
	 * read it. The first load is posted rather than run at once, so otherdatas already exists when
	 * the page starts.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_faxian_happy);
		initTitle(getIntent().getStringExtra("NAME"));
		mLogin_object = UserInfoByTokenService.getUserInfo();
		// webview加载
		String userId = mLogin_object.getUserId();
		// 身份是否是家长
		if (UserInfoByTokenService.currentUserIsParent(mLogin_object)) {
			StudentBaseInfo studentBaseInfo = UserInfoByTokenService
					.getCurrentStudent(mLogin_object);
			if (studentBaseInfo != null) {
				userId = studentBaseInfo.getStudentId();
			}
		}
		firstUrl = getIntent().getStringExtra("URL") + "?userId=" + userId
				+ "&interfaceUrl=" + "https://www.school-app.example/";
		webView = (WebView) findViewById(R.id.system_webview);
		// Called here and again when the posted LOAD_URL is handled.
		initWebView();
		loadUrlFromOtherThread(firstUrl);
		otherdatas = new ArrayList<Object_YunList>();
		getOtherData();
		DownloadManagerFactory.getDownloadManager().addDownloadCallable(iDownloadCallable);
		checkPerm();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
	}

	/**
	 * Safe to call again before each load: it clears history and cache, then reapplies the client,
	 * bridge and settings.
	 */
	public void initWebView() {
		webView.clearHistory();

		// 清空缓存
		webView.clearCache(true);
		webView.requestFocus();

		webView.setWebViewClient(mViewCallback);
		// The name here is the global that page scripts use to reach the bridge methods.
		webView.addJavascriptInterface(creativeJSCallback, "creativeJSCallback");
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
		webSetting.setAllowFileAccess(true);
		// LOAD_NO_CACHE together with clearCache(true) makes each load fetch from the network.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSetting.setAppCacheEnabled(false);
		// 设置页面适应手机屏幕
		webSetting.setLoadWithOverviewMode(true);

		// 支持自动音频播放，不需要用户触摸
		webSetting.setMediaPlaybackRequiresUserGesture(false);

		// 旧版本系统自带的JS接口存在安全隐患，需要移除
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				webView.removeJavascriptInterface("searchBoxJavaBridge_");
				webView.removeJavascriptInterface("accessibility");
				webView.removeJavascriptInterface("accessibilityTraversal");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Usable from any thread; the load itself runs in myHandler on the main thread, after
	 * initWebView.
	 */
	public void loadUrlFromOtherThread(String url) {
		android.os.Message message = new android.os.Message();
		message.what = LOAD_URL;
		message.obj = url;
		myHandler.sendMessage(message);
	}

	/**
	 * The camera app writes the photo to currentPhotoFile through a FileProvider content URI. The
	 * read and write grants let the camera app open that URI.
	 */
	public void takePhoto() {
		// 调用安卓手机内置的照相机
		Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
		// 设置拍摄质量
		it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

		String imagePath = InternalStorageFileDirectory.upload_image.getValue();
		File dir = new File(imagePath);
		if (!dir.exists()) {
			// 如果目录不存在则创建目录
			dir.mkdirs();
		}

		// The name is appended straight to the directory string, so the file lies inside the
		// directory only when that value ends with a separator.
		currentPhotoFile = new File(
				InternalStorageFileDirectory.upload_image.getValue() + System.currentTimeMillis()
						+ "ys.jpg");
		it.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.com.obretec.smartedu.jx.FileProvider", currentPhotoFile));
		it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// 拍摄结果保存
		startActivityForResult(it, CAMERA);
	}

	public void takeVideo() {
		// 调用安卓手机内置的照相机视频
		Intent it = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// 设置拍摄视频质量，1为高质量
		it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		// The recorded video's URI comes back in the result intent, which the VIDEO branch reads.
		startActivityForResult(it, VIDEO);
	}

	public void selectSystemFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// 筛选，只显示可以打开的
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, SYSTEMFILE);
	}

	public void uploadRecord(Faxian_happy_Activity myContext) {
		// The bridge calls this on its own thread; the dialog is made and shown on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is kept in the dialog field, which is replaced on each recording
				// request.
				dialog = new RecorderDialog(Faxian_happy_Activity.this);
				dialog.show();
			}
		});
	}

	/**
	 * Shows the progress dialog for every result, including cancelled ones. Most exits then
	 * dismiss it, either directly or when the upload's uploadFinish callback runs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		android.os.Message message = new android.os.Message();
		message.what = SHOW_PROGRESS;
		myHandler.sendMessage(message);
		boolean logToFile = false;
		// The video's content URI is turned into a file path through the DATA column, and the file
		// is uploaded.
		if ((VIDEO == requestCode && resultCode == RESULT_OK)) {
			if (data != null) {
				Uri videoUri = data.getData();
				if (videoUri == null) {
					android.os.Message message2 = new android.os.Message();
					message2.what = DISSMIS_PROGRESS;
					myHandler.sendMessage(message2);
					return;
				}
				ContentResolver mContentResolver = getContentResolver();
				Cursor mCursor = mContentResolver.query(videoUri, new String[] { MediaStore.Video.Media.DATA },
						null, null, null);
				if (mCursor != null && mCursor.moveToFirst()) {
					// 视频文件路径
					String videoFilePath = mCursor.getString(0);
					File videofile = new File(videoFilePath);
					// Here the file is added straight to the manager's selection list, whereas the
					// other branches call selectFile.
					List<File> files = FileSelectFactory.getFileSelectManager().getSelectFile();
					files.add(videofile);
					if (files != null && !files.isEmpty()) {
						// The progress dialog stays up until the manager reports the upload
						// finished.
						FileSelectFactory.getFileSelectManager().uploadFile(new IUiListener() {
							@Override
							public void uploadFinish() {
								android.os.Message message = new android.os.Message();
								message.what = DISSMIS_PROGRESS;
								myHandler.sendMessage(message);
							}
						});
					} else {
						android.os.Message message2 = new android.os.Message();
						message2.what = DISSMIS_PROGRESS;
						myHandler.sendMessage(message2);
						SingletonFactory
								.getInstance(ToastManager.class)
								.showMessage(getResources().getString(R.string.select_no_file));
					}

				} else {
					android.os.Message message2 = new android.os.Message();
					message2.what = DISSMIS_PROGRESS;
					myHandler.sendMessage(message2);
				}
			} else {
				android.os.Message message2 = new android.os.Message();
				message2.what = DISSMIS_PROGRESS;
				myHandler.sendMessage(message2);
			}
		} else if ((CAMERA == requestCode && resultCode == RESULT_OK)) {
			// The camera app can return RESULT_OK without writing the file; then the dialog is
			// dismissed and nothing is uploaded.
			if (!currentPhotoFile.exists()) {
				android.os.Message message2 = new android.os.Message();
				message2.what = DISSMIS_PROGRESS;
				myHandler.sendMessage(message2);
				return;
			}

			Bitmap bim = null;
			// Keeps the aspect ratio and caps the longer side at 1200. 4000x3000 is wide, scale
			// 0.3, giving 1200x900. 3000x4000 gives 900x1200. 1000x800 keeps its own size. A
			// square 1300x1300 takes the wide branch because of >=.
			float[] bitmapSize = BitmapUtil.getBitmapSize(currentPhotoFile.getAbsolutePath());
			int trueW = (int) bitmapSize[0];
			int trueH = (int) bitmapSize[1];
			if (!StringUtil.isNull("1200") && Integer.valueOf("1200") > 0) {
				// 设置的压缩值要小于实际图片值
				int squareW = trueW;
				int squareH = trueH;

				// 获取压缩基准尺寸
				float scaleSize = Integer.valueOf("1200");
				boolean wideOverLimit = (bitmapSize[0] >= bitmapSize[1]) && (bitmapSize[0] > scaleSize);
				boolean tallOverLimit = (bitmapSize[1] > bitmapSize[0]) && (bitmapSize[1] > scaleSize);
				if (wideOverLimit) {
					// 宽大于高并且宽大于缩放基准，缩放比例为最大尺寸/宽
					float scale = scaleSize / bitmapSize[0];
					squareW = (int) scaleSize;
					squareH = (int) (scale * bitmapSize[1]);
				} else if (tallOverLimit) {
					// 高大于宽，并且高大于缩放基准，则以高为准进行再次缩放
					float scale = scaleSize / bitmapSize[1];
					squareH = (int) scaleSize;
					squareW = (int) (scale * bitmapSize[0]);
				}

				bim = BitmapUtil.decodeBitmapOption(currentPhotoFile.getPath(), squareW, squareH);
			}

			// The reduced copy is written to a new file, named by the current millis, at JPEG
			// quality 50; the camera's "ys.jpg" original is left in place.
			String imagePath = InternalStorageFileDirectory.upload_image.getValue()
					+ System.currentTimeMillis() + ".jpg";

			File imageFile = new File(imagePath);
			if (bim != null) {
				try {
					FileOutputStream fs = new FileOutputStream(imagePath);
					bim.compress(Bitmap.CompressFormat.JPEG, 50, fs);
					fs.flush();
					fs.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The bitmap is recycled in finally, so its pixels are freed even when writing
					// throws.
					bim.recycle();
				}

			}
			FileSelectFactory.getFileSelectManager().selectFile(imageFile);
			List<File> selectFiles = FileSelectFactory.getFileSelectManager().getSelectFile();
			if (selectFiles != null && !selectFiles.isEmpty()) {
				FileSelectFactory.getFileSelectManager().uploadFile(new IUiListener() {
					@Override
					public void uploadFinish() {
						android.os.Message message = new android.os.Message();
						message.what = DISSMIS_PROGRESS;
						myHandler.sendMessage(message);
					}
				});
			}
		} else {
			// Reached for SYSTEMFILE and for any cancelled or unmatched result. Only an OK
			// SYSTEMFILE result with a URI path continues; everything else just dismisses the
			// dialog.
			if (data != null && data.getData() != null && data.getData().getPath() != null
					&& SYSTEMFILE == requestCode && resultCode == RESULT_OK) {
				Uri uri = data.getData();
				String filePath = data.getData().getPath().toString();
				// 检查是不是content uri，是的话获取真实路径
				if (data.getScheme().toString().compareTo("content") == 0) {
					// Android 4.4 以上版本
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
						filePath = getPath(Faxian_happy_Activity.this, uri);
					} else {
						ContentResolver cr = getContentResolver();
						Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA },
								null, null, null);
						if (cursor.moveToFirst()) {
							filePath = cursor.getString(0);
						}
					}
				}

				ALog.i(TAG, "filePath:" + filePath, logToFile);
				// The extension is the text after the last dot: "/sdcard/a/report.docx" gives
				// "docx". A path with no dot gives the whole path, which then fails the check
				// below.
				String houzhui = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
				ALog.i(TAG, "houzhui:" + houzhui, logToFile);
				// Only doc, docx, xls, xlsx, ppt, pptx and mp4 pass, compared case-sensitively, so
				// "REPORT.DOCX" is refused.
				if (!"doc".equals(houzhui) && !"docx".equals(houzhui) && !"xls".equals(houzhui)
						&& !"xlsx".equals(houzhui) && !"ppt".equals(houzhui) && !"pptx".equals(houzhui)
						&& !"mp4".equals(houzhui)) {

					android.os.Message message2 = new android.os.Message();
					message2.what = DISSMIS_PROGRESS;
					myHandler.sendMessage(message2);
					SingletonFactory.getInstance(ToastManager.class).showMessage("该文件格式不支持上传.");
					return;
				}

				File videofile = new File(filePath);
				FileSelectFactory.getFileSelectManager().selectFile(videofile);
				List<File> files = FileSelectFactory.getFileSelectManager().getSelectFile();
				if (files != null && !files.isEmpty()) {
					FileSelectFactory.getFileSelectManager().uploadFile(new IUiListener() {
						@Override
						public void uploadFinish() {
							android.os.Message message = new android.os.Message();
							message.what = DISSMIS_PROGRESS;
							myHandler.sendMessage(message);
						}
					});
				}

			} else {
				android.os.Message message2 = new android.os.Message();
				message2.what = DISSMIS_PROGRESS;
				myHandler.sendMessage(message2);
			}

		}
	}

	/**
	 * Marks that the activity left the foreground, so the next back key-down is swallowed by
	 * dispatchKeyEvent.
	 */
	@Override
	protected void onPause() {
		flag = true;
		ALog.i(TAG, "onPause flag:" + flag, false);
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding lets EasyPermissions route the results to this activity's callbacks and to
		// the method annotated with the request code.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
	}

	/**
	 * Opens an attachment from its local copy, or downloads it. The local name is fileId plus the
	 * URL's extension, dot included.
	 */
	public void open(String fileId, String url) {
		ALog.i(TAG, "url:" + url, false);
		ALog.i(TAG, "fileId:" + fileId, false);

		// Returns with nothing opened when StringUtil.isNull reports either argument.
		if (StringUtil.isNull(url) || StringUtil.isNull(fileId)) {
			return;
		}
		// Example: fileId "77" and url ".../a.pdf" give "77.pdf".
		String localFileName = fileId + url.substring(url.lastIndexOf("."), url.length());
		ALog.i(TAG, "name:" + localFileName, false);

		String attachmentDir = InternalStorageFileDirectory.download_attachment.getValue();
		String localPath = attachmentDir + localFileName;
		// A fileId containing path parts such as "../" can resolve outside the attachment folder;
		// such paths are refused.
		if (!isInsideFolder(attachmentDir, localPath)) {
			ALog.i(TAG, "invalid local path: " + localPath, false);
			return;
		}
		// The record is looked up by both url and local path. A finished, matching record opens at
		// once; a finished record that does not match is removed and downloaded again; an
		// unfinished one resumes; no record starts a new download.
		DownloadInfo downloadInfo = DownloadManagerFactory.getDownloadManager().findDownloadInfo(
				url, localPath);
		if (downloadInfo != null) {
			ALog.i(TAG, "【下载】 111 资源有下载记录 downloadInfo url  = " + downloadInfo.getUrl(), true);
			ALog.i(TAG, "【下载】 222 资源有下载记录 downloadInfo path = " + downloadInfo.getFilePath(), true);

			if (downloadInfo.getStatus() == DownloadStatus.finished.getValue()) {
				DownloadMatchInfo downloadMatchInfo = DownloadManagerFactory.getDownloadManager()
						.findDownloadMatchInfo(downloadInfo.getId());
				if (DownloadMatchInfo.downloadInfoMatch == downloadMatchInfo) {
					ALog.i(TAG, "【下载】 333 资源有下载记录，文件存在正常，直接打开", true);
					FileIntentUtil.openFile(this, new File(downloadInfo.getFilePath()));
				} else {
					ALog.i(TAG, "【下载】 444 下载记录校验成功，删除下载记录重新下载.", true);
					DownloadManagerFactory
							.getDownloadManager()
							.removeDownload(downloadInfo.getId(),
									new IRemoveDownloadCallable() {
										@Override
										public void onSuccess(int id) {
											// The download restarts whether the old record's
											// removal succeeds or fails.
											startDownload(url, localPath, localFileName);
										}

										@Override
										public void onFailed(int id) {
											startDownload(url, localPath, localFileName);
										}
									});
				}
			} else {
				ALog.i(TAG, "【下载】 555 文件还没下载完成，继续下载...", true);
				DownloadManagerFactory.getDownloadManager().resumeItem(downloadInfo.getId(),
						Priority.middle);
			}
		} else {
			ALog.i(TAG, "【下载】 666 下载表没有下载记录，新下载... localPath = " + localPath, true);
			startDownload(url, localPath, localFileName);
		}

	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
	 * keeps "/x/att" from accepting "/x/attic/f". The folder itself is not accepted, and an
	 * IOException yields false.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Stores the returned id so that only this download's success opens the file through
	 * iDownloadCallable.
	 */
	private void startDownload(String url, String localPath, String localFileName) {
		ALog.i(TAG, "【下载】 localPath = " + localPath, false);
		mDownloadId = DownloadManagerFactory.getDownloadManager().download(url, localPath,
				localFileName, String.valueOf(5), Priority.high, "PushResource");
	}
}
