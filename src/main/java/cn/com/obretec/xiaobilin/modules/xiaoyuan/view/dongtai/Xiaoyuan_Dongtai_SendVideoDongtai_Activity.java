/*
 * Lets a user attach one short video, add text and publish it as a campus post. Tapping the empty
 * image opens a popup, and onHasPermissions reads pickFromGallery to launch either the gallery
 * chooser (request 1) or the recorder (request 110). Results reach showVideo directly, or through
 * TrimmerActivity and the sticky Event_Yuedu_EditVideo when a gallery clip is longer than 10
 * seconds. Publishing runs submitDynamic, then the confirm dialog, then insertDynamic, whose
 * returned id goes to uploadVideo when a video is attached and finally to commitShare, which posts
 * Event_Xiaoyuan_PostDongtai and finishes. videoPath is the shared state: null or empty means no
 * video is attached.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.dongtai;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.RecordVideoActivity;
import cn.com.obretec.xiaobilin.base.TrimmerActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_Xiaoyuan_PostDongtai;
import cn.com.obretec.xiaobilin.events.Event_Yuedu_EditVideo;
import cn.com.obretec.xiaobilin.listeners.AbstractNoDoubleClickListener;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.SelectPicPopupWindow;

import com.blankj.ALog;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.orhanobut.dialogplus.DialogPlus;
import com.tencent.smtt.sdk.TbsVideo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import life.knowledge4.videotrimmer.utils.FileUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Xiaoyuan_Dongtai_SendVideoDongtai_Activity extends BaseActivity {
    /**
     * Rebuilt on every tap of the empty image, and dismissed by popupClickListener before it acts
     * on the chosen button.
     */
    private SelectPicPopupWindow selectPicPopup;

    private ImageView dynamicImage, previewImage;
    private EditText contentEdit;
    private CheckBox classViewCheck;
    /**
     * Null or "" means nothing is attached; the long-press delete sets it to "", and the click
     * handler, the back button, insertDynamic and uploadVideo all branch on it.
     */
    private String videoPath;
    /**
     * Set by the popup buttons before the permission check and read later in onHasPermissions to
     * choose between the gallery and the recorder.
     */
    private Boolean pickFromGallery = false;
    /**
     * Computed once in initData, so storage freed after the screen opens is not noticed; both
     * popup buttons refuse with a toast while it is false.
     */
    private boolean hasEnoughSpace = false;
    private LinearLayout mainLayout;

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            selectPicPopup.dismiss();
            switch (v.getId()) {
                case R.id.pickPhotoBtn:
                    pickFromGallery = true;
                    if (hasEnoughSpace) {
                        verifyCameraPermissions();
                    } else {
                        Toast.makeText(thisActivity, R.string.sykjbgczqqlyxzs, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.takePhotoBtn:
                    pickFromGallery = false;
                    if (hasEnoughSpace) {
                        verifyCameraPermissions();
                    } else {
                        Toast.makeText(thisActivity, R.string.sykjbgczqqlyxzs, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created lazily on the first publish attempt and reused, so its footer listeners are attached
     * only once.
     */
    private DialogPlus confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_dongtai_sendvideodongtai);
        // initView must run first because initEvent attaches listeners to the views it looks up.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // The threshold is 5 * 1024 * 1024 = 5,242,880 bytes; for example 4096-byte blocks times
        // 2000 free blocks gives 8,192,000 bytes, which passes.
        hasEnoughSpace = getFreeSpace() >= 5 * 1024 * 1024;
    }


    private void initEvent() {
        // A long press offers to remove the attached video, resetting the preview badge, the path
        // and the placeholder image together.
        dynamicImage.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
                builder.setTitle(R.string.wxtx).setMessage(R.string.sfsc).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        previewImage.setVisibility(View.GONE);
                        videoPath = "";
                        dynamicImage.setImageResource(R.mipmap.image_add_sel);
                        arg0.dismiss();

                    }
                }).setNegativeButton(R.string.lz, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                })

                .setCancelable(false).show();
                return true;
            }
        });
        dynamicImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideKeyboard3();
                // With no video attached a tap opens the source picker; otherwise it plays the
                // attached file.
                if (TextUtils.isEmpty(videoPath)) {
                    selectPicPopup = new SelectPicPopupWindow(thisActivity, popupClickListener);
                    selectPicPopup.setAnimationStyle(R.anim.fade_in);
                    selectPicPopup.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    if (TbsVideo.canUseTbsPlayer(thisActivity)) {
                        TbsVideo.openVideo(thisActivity, videoPath);
                    } else {
                        // getUriForFile throws IllegalArgumentException if no provider with this
                        // authority is configured or the file lies outside its configured paths.
                        Uri uri = FileProvider.getUriForFile(thisActivity, "cn.com.obretec.smartedu.jx.FileProvider", new File(videoPath));
                        Intent mediaPlay = new Intent(Intent.ACTION_VIEW);
                        ALog.v(uri.toString());
                        mediaPlay.setDataAndType(uri, "video/*");
                        // The receiving player needs this grant to read the content URI.
                        mediaPlay.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        thisActivity.startActivity(mediaPlay);
                    }
                }
            }
        });

    }

    private void initView() {
        initTitle();
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        contentEdit = (EditText) findViewById(R.id.mContentTV);
        contentEdit.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Stops a scrolling parent from taking over the gesture so the text box can scroll
                // its own content; returning false leaves normal EditText handling in place.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        classViewCheck = (CheckBox) findViewById(R.id.checkBox);
        dynamicImage = (ImageView) findViewById(R.id.dt_iv);
        previewImage = (ImageView) findViewById(R.id.pv_iv);
        // Students, admins and parents never see the class-view option; insertDynamic forces
        // isClassView to "1" for parents and students anyway.
        if (TextUtils.equals(mLogin_object.getRole(), "student") || TextUtils.equals(mLogin_object.getRole(), "admin") || TextUtils.equals(mLogin_object.getRole(), "parent")) {
            classViewCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the available bytes on primary external storage as block size times available block
     * count.
     */
    public long getFreeSpace() {
        //第一步：获取可用存储空间  
        String path = Environment.getExternalStorageDirectory().getPath();
        StatFs statFs = new StatFs(path);
        long totalSpace;
        long availableSpace;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalSpace = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
            availableSpace = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        } else {
            totalSpace = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
            availableSpace = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        }
        ALog.e("totalSpace：" + totalSpace + "...availableSpace：" + availableSpace);
        return availableSpace;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView mLeftView = (ImageView) findViewById(R.id.title_label_leftview);
        // The back button closes at once when both the text and the video are empty, and otherwise
        // asks for confirmation before discarding them.
        mLeftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = String.valueOf(contentEdit.getText());
                if (TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(content)) {
                    finish();
                } else {
                    confirmExit();
                }
            }
        });

        TextView textInBox_centerView = (TextView) findViewById(R.id.title_label_centerview);
        textInBox_centerView.setText(R.string.sendvideodongtai);

        TextView mRight = (TextView) findViewById(R.id.title_label_rightview);
        mRight.setText(R.string.fb);
        // Publishing goes through submitDynamic, which validates the input before showing the
        // confirm dialog.
        mRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitDynamic();

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving any current attachment unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {//相册选择
                Uri mImageCaptureUri = data.getData();
                if (mImageCaptureUri == null) {
                    Toast.makeText(mContext, R.string.myxzsp, Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri video = data.getData();
                // The player is used only to read the duration and is released on both the failure
                // and the success path.
                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(mContext, video);
                    mp.prepare();

                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    mp.release();
                    Toast.makeText(mContext, R.string.myxzsp, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Integer division truncates: 10,999 ms gives 10 and is attached directly, while
                // 11,000 ms gives 11 and is sent to the trimmer.
                int second = mp.getDuration() / 1000;
                mp.release();
                if (second > 10) {
                    if (null != mImageCaptureUri) {
                        Intent trimmer_intent = new Intent(this, TrimmerActivity.class);
                        trimmer_intent.putExtra("EXTRA_VIDEO_PATH", FileUtils.getPath(this, mImageCaptureUri));
                        // Started without a result code; the trimmed clip comes back through
                        // onEditPayEvent instead of onActivityResult.
                        startActivity(trimmer_intent);
                    } else {
                        Toast.makeText(mContext, R.string.myxzsp, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showVideo(FileUtils.getPath(thisActivity, mImageCaptureUri));
                }
            }
            // The recorder returns the file path of the new clip in the "path" extra.
            if (requestCode == 110) {
                String vp = data.getStringExtra("path");
                showVideo(vp);
            }
        }
    }

    /**
     * Sticky delivery hands over the last posted event of this type when the subscriber registers,
     * so a trimmer result posted before then is still received.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEditPayEvent(Event_Yuedu_EditVideo et) {
        if (et.isSuccess()) {
            showVideo(et.getPath());
        }
    }

    @Override
    public void onHasPermissions(int code) {
        super.onHasPermissions(code);
        // pickFromGallery was set by the popup button that led to this call.
        if (pickFromGallery) {
            Intent intent = new Intent();
            intent.setTypeAndNormalize("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Request code 1 is matched in onActivityResult as the gallery branch.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.xzsp)), 1);
        } else {
            Intent intent = new Intent(this, RecordVideoActivity.class);
            startActivityForResult(intent, 110);
        }
    }

    public void onResume() {
        super.onResume();
        // Re-shows the main layout every time the screen returns to the foreground, including
        // after the picker, recorder or trimmer closes.
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 提交动态
     */
    private void submitDynamic() {
        MobclickAgent.onEvent(thisActivity, "CAMPUS_DYNAMIC_VEDIO_TAP");
        String content = String.valueOf(contentEdit.getText());
        // A post needs at least text or a video; with neither, only a toast is shown.
        if (TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, R.string.qsrnrhscsp, Toast.LENGTH_SHORT).show();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * 弹出确认对话框
     */
    private void showConfirmDialog() {
        // The keyboard is hidden first so it does not cover the centred dialog.
        hideKeyboard3();
        if (confirmDialog == null) {
            confirmDialog = DialogPlus.newDialog(this)
                    .setAdapter(
                            new ArrayAdapter<String>(this, R.layout.confirm_content, new String[]{getString(R.string.nqdxyfbm)}))
                    .setCancelable(false).setHeader(R.layout.confirm_header).setFooter(R.layout.footer).setGravity(Gravity.CENTER).create();
            confirmDialog.getFooterView().findViewById(R.id.footer_close_button).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    confirmDialog.dismiss();

                }
            });

            // The dialog is dismissed before insertDynamic starts the request chain.
            confirmDialog.getFooterView().findViewById(R.id.footer_confirm_button).setOnClickListener(new AbstractNoDoubleClickListener() {

                protected void onNoDoubleClick(View v) {
                    confirmDialog.dismiss();
                    insertDynamic();
                }
            });

        }
        confirmDialog.show();
    }

    private void hideKeyboard3() {
        // Shared helper for the image tap and the confirm dialog, so the keyboard never overlaps
        // the popup or the dialog.
        BaseUtils.hideSoftInput(this, contentEdit);
    }

    /**
     * 显示视频
     */
    private void showVideo(String mVideoPath) {
        // Replaces any earlier attachment; Glide loads a frame from the local path into the image,
        // and the preview badge marks that a video is attached.
        videoPath = mVideoPath;
        previewImage.setVisibility(View.VISIBLE);
        Glide.with(MyApplication.getAppContext()).load(videoPath).centerCrop().placeholder(R.drawable.im_pub_no_image).crossFade().into(dynamicImage);


    }

    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
        // Confirming discards the unsent text and video by finishing; cancelling only closes the
        // dialog.
        builder.setTitle(R.string.wxtx).setMessage(getString(R.string.fbcgdjqdtc)).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                thisActivity.finish();
            }
        }).setNegativeButton(R.string.qx, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();

            }
        }).setCancelable(false).show();

    }

    /**
     * Last step of the publish chain: only its success posts Event_Xiaoyuan_PostDongtai and closes
     * the screen.
     */
    private void commitShare(String id) {
        // The record id returned by insertDynamic is placed into the query string unchanged.
        String url = String.format("https://www.campus.example/commonM/CommonCommitShare_commitShare.do?id=%s&type=classAdviserSay", id);
        OkGo.<String>post(url).tag(this).cacheKey("CommitShare").cacheMode(CacheMode.DEFAULT).execute(new AbstractDialogCallback<String>(this, String.class) {

            @Override
            public void onSuccess(String body, Call call, Response response) {
                EventBus.getDefault().post(new Event_Xiaoyuan_PostDongtai(true));
                thisActivity.finish();
            }
        });
    }

    /**
     * 插入校园动态记录
     */
    private void insertDynamic() {
        String content = String.valueOf(contentEdit.getText());
        if (TextUtils.isEmpty(content)) {
            // An empty text is replaced with a default string, so sayContent is never sent empty.
            content = getString(R.string.fxspdt);
        }
        try {
            // If encoding fails, the raw text is sent as is.
            content = Urls.encoder(content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // hasFile tells the server whether an upload for this record will follow.
        String isFile = TextUtils.isEmpty(videoPath) ? "n" : "y";
        String schoolId = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        // "classAdviser" is sent as "teacher"; every other role is passed through unchanged.
        String role = TextUtils.equals(mLogin_object.getRole(), "classAdviser") ? "teacher" : mLogin_object.getRole();
        String operatorId = mLogin_object.getUserId();
        String stuId = mLogin_object.getUserId();

        // For a parent, stuId is the current student's id, or "" when no student is selected; for
        // everyone else it is the user's own id.
        if (UserInfoByTokenService.currentUserIsParent(mLogin_object)) {
            operatorId = mLogin_object.getUserId();
            stuId = UserInfoByTokenService.getCurrentStudent(mLogin_object) == null ? "" : UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        }
        String isClassView;
        // Parents and students always post with class view "1"; other roles follow the checkbox.
        if (mLogin_object.getRole().equals("parent") || mLogin_object.getRole().equals("student") || classViewCheck.isChecked()) {
            isClassView = "1";
        } else {
            isClassView = "0";
        }

        String url = "https://www.campus.example/schoolM/SchoolClassAdviserSay_insertDynamic.do?";
        // This GET creates the record, and its response body is used as the new record's id.
        OkGo.<String>get(url).tag(this).params("namespace", schoolId).params("role", role).params("userId", operatorId).params("stuId", stuId).params("sayContent", content)
                .params("hasFile", isFile).params("createOperator", operatorId).params("isClassView", isClassView).cacheKey("InsertDynamic").cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractDialogCallback<String>(this, String.class) {

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // The progress dialog is closed before the next request opens its own.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // An empty body is treated as failure: a toast is shown and nothing
                        // further is sent.
                        if (!TextUtils.isEmpty(body)) {
                            // Without a video the post is shared at once; with one, the file is
                            // uploaded first and the share follows the upload.
                            if (TextUtils.isEmpty(videoPath)) {
                                commitShare(body);
                            } else {
                                uploadVideo(body);
                            }
                        } else {
                            Toast.makeText(Xiaoyuan_Dongtai_SendVideoDongtai_Activity.this, "Network Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * 上传文件
     */
    private void uploadVideo(final String id) {
        // The path is captured when the upload starts; new File only wraps the path and does not
        // check that the file exists.
        final String sourcePath = videoPath;

        String url = "https://www.campus.example/uploadService?";
        // objectId links the uploaded file to the record from insertDynamic, and the file travels
        // as the "pic" part of a multipart body.
        OkGo.<String>post(url).tag(this).cacheKey("UploadService").cacheMode(CacheMode.NO_CACHE).params("imgOrderNum", "1").params("fileType", "video")
                .params("busiType", "classAdviserSay").params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object)).params("userId", mLogin_object.getUserId()).params("objectId", id)
                .params("pic", new File(sourcePath)).execute(new AbstractDialogCallback<String>(this, String.class) {

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
            }

            @Override
            public void onSuccess(String body, Call call, Response response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Sharing with the same id completes the chain and closes the screen.
                commitShare(id);
            }
        });
    }

}
