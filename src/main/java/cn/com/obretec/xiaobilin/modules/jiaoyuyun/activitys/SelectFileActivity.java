/*
 * Lets the user browse scanned media folders in a grid, take a camera photo and submit the chosen
 * files for upload. On creation it shows a progress dialog and starts a folder scan. The scan
 * callback stores the folder list, queues building of the folder popup, then binds a default
 * folder to the grid adapter: the camera folder when one is found, otherwise the first. A camera
 * shot is written to a time-stamped original, decoded into a half-screen preview and a size-capped
 * copy, saved as JPEG and registered with the file select manager. The back key or back arrow
 * cancels that registered file, and onDestroy deletes both temporary files.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.AppConfigUtil;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.AppConfigurator;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.BaseActivity;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.FileSelectFactory;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.IScanFileListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.ITakePhotoListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.ListImageDirPopupWindow;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.SelectFileAdapter;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.interfaces.IUiListener;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.FileConstant;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.ImageFolder;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.InternalStorageFileDirectory;
import cn.com.obretec.xiaobilin.utils.ToastManager;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.bitmap.BitmapUtil;
import com.zalbera.service.ui.UIUtils;
import com.zalbera.service.utils.file.FileUtil;
import com.zalbera.service.utils.string.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SelectFileActivity extends BaseActivity implements ListImageDirPopupWindow.OnImageDirSelected {



    /**
     * Compressed copy of the latest camera shot. While it is non-null a preview is on screen, the
     * back arrow clears the preview instead of closing, and the back key cancels the file in the
     * manager.
     */
    private File selectedFile;//显示的文件
    /**
     * First holds the half-screen preview decode, then is swapped for the upload-size bitmap when
     * one is produced; it is recycled on back or on finish.
     */
    private Bitmap previewBitmap;
    private ImageView blackView;
    private ImageView backArrow;//返回箭头
    private ImageView imagePreview;//预览
    private TextView finishText;//完成上传按钮
    private GridView gridView;//媒体列表
    private ProgressDialog progressDialog;
    /**
     * Built only when message 3 is handled, that is, after the scan callback has run.
     */
    private ListImageDirPopupWindow dirPopupWindow;
    private TextView chooseDirText;//选择本地文件夹
    private TextView totalCountText;//当前文件夹下总文件个数

    private List<ImageFolder> imageFolders = new ArrayList<ImageFolder>();

    SelectFileAdapter adapter;
    /**
     * 底部菜单
     */
    private RelativeLayout bottomLayout;
    /**
     * Camera output target, replaced by a new time-stamped file on each shot.
     */
    private File cameraFile;

    /**
     * 上传的服务器地址
     */
    private String uploadUrl;

    /**
     * Message 1 binds a folder to the grid, 2 hides the dark mask after the folder popup closes,
     * and 3 builds the folder popup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressDialog.dismiss();
                    // 为View绑定数据
                    final ImageFolder mCurrentFolder = (ImageFolder) msg.obj;
                    // Case 1 is also invoked directly from the scan callback, so the view updates
                    // go through runOnUiThread whichever thread delivers it.
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            adapter.setFlodeFile(mCurrentFolder);
                            adapter.notifyDataSetChanged();
                            chooseDirText.setText(mCurrentFolder.getName());
                            totalCountText.setText(mCurrentFolder.getCount() + "");
                        }
                    });

                    break;
                case 2://隐藏黑色遮罩
                    blackView.setVisibility(View.INVISIBLE);
                    break;
                case 3://初始化POPWINDOW
                    initDirPopup();
                    break;
            }
        }
    };
    /**
     * While true, onClickListener drops every click.
     */
    public boolean isShowing = false;
    /**
     * Shared by the four clickable views in initEvent; it routes to unifyOnClick by view id.
     */
    public AbstractOnClickAvoidForceListener onClickListener = new AbstractOnClickAvoidForceListener() {
        @Override public void onClickAvoidForce(View v) {
            if (!isShowing){
                unifyOnClick(v);
            }
        }
    };
    /**
     * Passed to the grid adapter, which calls takePhoto to launch the camera.
     */
    private ITakePhotoListener takePhotoListener = new ITakePhotoListener() {
        @Override public void takePhoto() {
            //take photo
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //设置视频为高清。
            cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // The time-stamped name lets each shot get its own original file; the previous one is
            // deleted here and the last one in onDestroy.
            FileUtil.deleteFile(cameraFile);
            cameraFile =
                new File(InternalStorageFileDirectory.image.getValue() + System.currentTimeMillis() + "yuanshi.jpg");
            // The camera writes straight into cameraFile through a FileProvider content URI, and
            // the grant flags let the camera app write to it.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(SelectFileActivity.this, "cn.com.obretec.smartedu.jx.FileProvider", cameraFile));
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Request code 1 is never checked; onActivityResult acts only on whether cameraFile
            // exists.
            startActivityForResult(cameraIntent, 1);
        }
    };
    private IScanFileListener scanFileListener = new IScanFileListener() {
        @Override public void onScanFinish(List<ImageFolder> imageDirArray) {
            // Queued after the list is assigned and ahead of the folder binding, so the folder
            // popup is built from the scanned list.
            ImageFolder mImgDir = new ImageFolder();
            imageFolders = imageDirArray;
            handler.sendEmptyMessage(3);

            // Probe folder that indexOf compares against the scanned folders using ImageFolder's
            // equals.
            ImageFolder imageFolderCemera = new ImageFolder();
            imageFolderCemera.setDir(FileConstant.CAMERA_IMAGE);
            // On a null or empty result nothing is bound, and the grid keeps the null folder the
            // adapter was built with.
            if (imageDirArray != null && !imageDirArray.isEmpty()) {
                //如果本地的文件夹中有camera文件夹，就选现实camera文件夹
                if (imageDirArray.indexOf(imageFolderCemera) != -1) {
                    mImgDir = imageDirArray.get(imageDirArray.indexOf(imageFolderCemera));
                    mImgDir.setDefaultDir(true);
                } else {
                    mImgDir = imageDirArray.get(0);
                    mImgDir.setDefaultDir(false);
                }
                // Calls handleMessage directly rather than sending the message, so binding runs at
                // once on the callback's thread while message 3 is still queued.
                handler.handleMessage(handler.obtainMessage(1, mImgDir));
            }
        }
    };
    /**
     * The action is not checked, so both the down and the up event of one back press get here; the
     * first cancels selectedFile and nulls it, so the second skips the cancel.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (selectedFile != null){
                //清除没有上传成功的文件
                FileSelectFactory.getFileSelectManager().selectCancleFile(selectedFile);
                selectedFile = null;
            }
        }


        return super.dispatchKeyEvent(event);
    }

    /**
     * The upload URL comes from the "uploadurl" extra and may be absent. The adapter is created
     * with a null folder and set on the grid before the scan starts, because the scan callback
     * binds folders into it.
     */
    @Override protected void initView(Bundle bundle) {
        setContentView(R.layout.image_select_main_layout);
        uploadUrl = getIntent().getStringExtra("uploadurl");
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        blackView = (ImageView) findViewById(R.id.black_view);
        backArrow = (ImageView) findViewById(R.id.back_jiantou);
        finishText = (TextView) findViewById(R.id.select_finish_text);
        gridView = (GridView) findViewById(R.id.id_gridView);
        ImageView moreImage = (ImageView) findViewById(R.id.id_more_image);
        imagePreview = (ImageView) findViewById(R.id.show_image);
        chooseDirText = (TextView) findViewById(R.id.id_choose_dir);
        totalCountText = (TextView) findViewById(R.id.id_total_count);
        bottomLayout = (RelativeLayout) findViewById(R.id.id_bottom_ly);
        progressDialog = ProgressDialog.show(this, null, getString(R.string.common_progress_wait_message));
        adapter = new SelectFileAdapter(this, null, takePhotoListener);
        gridView.setAdapter(adapter);
        FileSelectFactory.getFileSelectManager().scanFile(SelectFileActivity.this, scanFileListener);
    }

    @Override protected void initData(Bundle bundle) {

    }

    @Override protected void initEvent(Bundle bundle) {
        bottomLayout.setOnClickListener(onClickListener);
        backArrow.setOnClickListener(onClickListener);
        finishText.setOnClickListener(onClickListener);
        chooseDirText.setOnClickListener(onClickListener);
    }

    /**
     * 相机返回
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only when the camera file exists, whatever the request or result
        // code.
        if (cameraFile != null && cameraFile.exists()) {
            super.onActivityResult(requestCode, resultCode, data);
            // The preview is decoded against half the screen width and height.
            int screenWidth = UIUtils.getInstance(this).getWidth();
            int screenHeight = UIUtils.getInstance(this).getHeight();
            //生成预览图
            previewBitmap =
                BitmapUtil.decodeBitmapOption(cameraFile.getPath(), screenWidth / 2, screenHeight / 2);

            //生成要上传到服务器的文件
            Bitmap sumbiteBitmap = null;
            // Upload size cap from app configuration. A non-numeric value makes Integer.valueOf
            // throw NumberFormatException, and a missing or non-positive value skips the copy.
            String maxSize =
                SingletonFactory.getInstance(AppConfigUtil.class)
                    .getValue(AppConfigurator.maischool_upload_image_size);
            //当前文件的长宽
            float[] file_sizes = BitmapUtil.getBitmapSize(cameraFile.getAbsolutePath());

            if (maxSize != null && !maxSize.isEmpty() && Integer.valueOf(maxSize) > 0 && file_sizes != null
                && file_sizes.length == 2) {
                //重新计算图片的尺寸
                int fileSize = Integer.valueOf(maxSize);
                float newWidth = 0;
                float newHeight = 0;
                // The longer side is scaled to the cap with the aspect ratio kept. Example with
                // cap 1280: 4000x3000 gives 1280x960, 3000x4000 gives 960x1280, and a square
                // 2000x2000 takes this first branch and gives 1280x1280.
                if (file_sizes[0] >= file_sizes[1] && file_sizes[0] > fileSize) {
                    //长>宽
                    newWidth = fileSize;
                    newHeight = newWidth / file_sizes[0] * file_sizes[1];
                } else if (file_sizes[1] > file_sizes[0] && file_sizes[1] > fileSize) {
                    //宽>长
                    newHeight = fileSize;
                    newWidth = newHeight / file_sizes[1] * file_sizes[0];
                }
                // Both stay 0 for a photo whose longer side is within the limit, so the full
                // original size is decoded.
                if (newWidth == 0 || newHeight == 0) {
                    //按照原图
                    sumbiteBitmap =
                        BitmapUtil.decodeBitmapOption(cameraFile.getPath(), (int) file_sizes[0],
                            (int) file_sizes[1]);
                } else {
                    // BitmapUtil receives these as the target size for decoding.
                    sumbiteBitmap =
                        BitmapUtil.decodeBitmapOption(cameraFile.getPath(), (int) newWidth, (int) newHeight);
                }
            }

            // Time-stamped upload copy in the same image directory as the camera original.
            String fileUrl = InternalStorageFileDirectory.image.getValue() + System.currentTimeMillis() + ".jpg";
            selectedFile = new File(fileUrl);
            // Shows the half-screen decode; previewBitmap is swapped for the upload bitmap only
            // afterwards.
            imagePreview.setVisibility(View.VISIBLE);
            imagePreview.setImageBitmap(previewBitmap);
            // With no size cap configured this bitmap is null, nothing is written, and the empty
            // file is deleted below instead of registered.
            if (sumbiteBitmap != null) {
                previewBitmap = sumbiteBitmap;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(fileUrl);
                    // JPEG quality 50 for the uploaded copy.
                    previewBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sumbiteBitmap.recycle();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // File.length returns 0 for a file that was never written, so only a non-empty copy is
            // registered for upload.
            if (selectedFile != null && selectedFile.length() > 0) {
                //选择文件
                FileSelectFactory.getFileSelectManager().selectFile(selectedFile);
            } else {
                //删除没有生成的文件
                FileUtil.deleteFile(selectedFile);
            }
        }
    }

    /**
     * Both temporary files are deleted here, whether or not an upload took place.
     */
    @Override protected void onDestroy() {
        //删除原文件
        FileUtil.deleteFile(cameraFile);
        //删除上传的临时文件
        FileUtil.deleteFile(selectedFile);
        super.onDestroy();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    /**
     * Callback from the folder popup. Dismissing the popup fires its dismiss listener, which sends
     * message 2 to hide the mask.
     */
    @Override public void selected(ImageFolder folder) {
        adapter.setFlodeFile(folder);
        adapter.notifyDataSetChanged();
        totalCountText.setText(folder.getCount() + "");
        chooseDirText.setText(folder.getName());
        dirPopupWindow.dismiss();
    }

    /**
     * The back arrow first clears an open preview and only closes the screen when no preview is
     * open. The finish button uploads to the default target or to uploadUrl when given; both paths
     * close the screen once the upload reports finish. With no selected files it shows a toast.
     */
    public void unifyOnClick(View v) {
        int id = v.getId();
        if (id == R.id.back_jiantou) {
            if (selectedFile != null) {
                //清除上一次预览的文件
                FileSelectFactory.getFileSelectManager().selectCancleFile(selectedFile);
                if (previewBitmap != null) {
                    previewBitmap.recycle();
                    previewBitmap = null;
                }
                selectedFile = null;
                imagePreview.setVisibility(View.INVISIBLE);
            } else {
                finish();
            }
        } else if (id == R.id.select_finish_text) {
            //获取选择的文件
            final List<File> fileList = FileSelectFactory.getFileSelectManager().getSelectFile();
            ALog.i("tag", "fileList " + fileList.size(), false);
            if (previewBitmap != null) {
                previewBitmap.recycle();
                previewBitmap = null;
            }
            if (fileList != null && !fileList.isEmpty()) {
                showProgress(getResources().getString(R.string.upload_file_waiting));
                if (StringUtil.isNull(uploadUrl)) {
                    FileSelectFactory.getFileSelectManager().uploadFile(new IUiListener() {
                        @Override public void uploadFinish() {
                            dismissProgress();
                            finish();
                        }
                    });
                } else {
                    FileSelectFactory.getFileSelectManager().uploadFile(new IUiListener() {
                        @Override public void uploadFinish() {
                            dismissProgress();
                            finish();
                        }
                    }, uploadUrl);
                }
            } else {
                SingletonFactory.getInstance(ToastManager.class)
                    .showMessage(getResources().getString(R.string.select_no_file));
            }
        } else if (id == R.id.id_choose_dir) {
            //由下而上划出文件夹
            dirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
            // The popup is shown anchored below the bottom bar, and the dark mask is toggled with
            // it; the popup's dismiss listener hides the mask again.
            dirPopupWindow.showAsDropDown(bottomLayout);
            if (blackView.isShown()) {
                blackView.setVisibility(View.INVISIBLE);
            } else {
                blackView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initDirPopup() {
        // Full-width popup over the scanned folder list, with its height taken from UIUtils and
        // its layout inflated with the application context.
        dirPopupWindow = new ListImageDirPopupWindow(WindowManager.LayoutParams.MATCH_PARENT,
            UIUtils.getInstance(this).getHeight(916), imageFolders,
            LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));

        // Every dismissal, by folder choice or otherwise, hides the dark mask through message 2.
        dirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override public void onDismiss() {
                handler.sendEmptyMessage(2);
            }
        });

        //设置选择文件夹的回调
        dirPopupWindow.setOnImageDirSelected(this);
    }

}
