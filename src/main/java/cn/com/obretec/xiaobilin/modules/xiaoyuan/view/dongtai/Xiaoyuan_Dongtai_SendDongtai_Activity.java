/*
 * Screen for composing a campus post of text plus up to nine images, shown in a three-column grid
 * and sent after a confirmation dialog. Album picks are appended to selImageList, and results from
 * the preview screen replace that list. Sending first creates the post with a GET request whose
 * response body is its id. With no images, the id goes straight to commitShare; otherwise
 * uploadImages compresses each image and hands it to an ImageUploader. ImageUploadCallback counts
 * finished uploads in totalImageCount and uploadedImageCount and calls commitShareFor once all are
 * stored. A committed post is announced on EventBus, and then the screen closes.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.dongtai;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.ZY_ImagePickerAdapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_Xiaoyuan_PostDongtai;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.utils.AlbumUtils;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Urls;
import cn.com.obretec.xiaobilin.views.imageLoader.GlideImageLoader;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.ALog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.orhanobut.dialogplus.DialogPlus;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class Xiaoyuan_Dongtai_SendDongtai_Activity extends BaseActivity implements ZY_ImagePickerAdapter.OnRecyclerViewItemClickListener{

    /**
     * onItemClick treats this position as the add tile rather than an existing image.
     */
    public static final int IMAGE_ITEM_ADD = -1;

    /**
     * 最大图片选择次数，int类型，默认9
     */
    private int maxImageCount = 9;

    /**
     * onActivityResult uses this code to recognise a return from the album.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * onActivityResult uses this code to recognise a return from the preview and delete screen.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;

    /**
     * Becomes true only when onHasPermissions receives request code 3; onItemClick opens the album
     * only while it is set.
     */
    private boolean hasAlbumPermission = false;

    private EditText contentEditText;
    private DialogPlus dialog;

    /**
     * Counters shared with ImageUploadCallback: uploadImages resets them and sets the total, and
     * each stored image increments uploadedImageCount.
     */
    int totalImageCount, uploadedImageCount;

    private CheckBox classViewCheckBox;

    /************ images upload ********************/
    private ZY_ImagePickerAdapter adapter;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_dongtai_senddongtai);

        // initView must run before initEvent, because initEvent attaches a listener to
        // contentEditText, which initView looks up.
        initView();

        initEvent();

        initData();

    }

    private void initEvent() {

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns; the text is not cut, so the toast appears again on each edit while
                // the text is longer than 500 characters.
                if(contentEditText.getText().length() > 500){
                    Toast.makeText(mContext,R.string.zszdwbg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initImagePicker() {
        /***************** imagePicker ****************************/
        ImagePicker imagePicker = ImagePicker.getInstance();
        // These settings go on the shared ImagePicker instance; the album itself is opened through
        // AlbumUtils, not through this picker.
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImageCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    private void initView() {
        initTitle();
        contentEditText = (EditText) findViewById(R.id.contentTV);
        contentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from taking the touch, so the text field can scroll its own
                // content; returning false lets normal editing continue.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        classViewCheckBox = (CheckBox) findViewById(R.id.checkBox);
        // For these roles the checkbox is hidden. postDynamic forces isClassView to "1" for
        // parents and students, while for admins the value comes from the hidden checkbox.
        if(TextUtils.equals(mLogin_object.getRole(),"student") ||
                TextUtils.equals(mLogin_object.getRole(),"admin") ||
                TextUtils.equals(mLogin_object.getRole(), "parent")){
            classViewCheckBox.setVisibility(View.GONE);
        }


        initImagePicker();

        initWidget();

    }

    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter gets this same list, so the code changes it in place and then passes it back
        // through setImages.
        selImageList = new ArrayList<>();
        adapter = new ZY_ImagePickerAdapter(this, selImageList, maxImageCount);
        adapter.setOnItemClickListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        ((ImageView) findViewById(R.id.title_label_leftview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = String.valueOf(contentEditText.getText());
                // Asks for confirmation only when something would be lost: a selected image or
                // typed text.
                if(selImageList.size() > 0 || !TextUtils.isEmpty(content)){
                    showExitDialog(Xiaoyuan_Dongtai_SendDongtai_Activity.this);
                }else{
                    finish();
                }
            }
        });
        ((TextView)findViewById(R.id.title_label_centerview)).setText(R.string.sendtuwendongtai);
        final TextView sendTv = (TextView) findViewById(R.id.title_label_rightview);
        sendTv.setText(R.string.fb);
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSend();
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            // Album paths are appended to the current selection; a path whose file no longer
            // exists is skipped.
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                List<String> images = Matisse.obtainPathResult(data);
                if(images != null && !images.isEmpty()){
                    for(String imagePath : images){
                        ImageItem imageItem = new ImageItem();
                        imageItem.path = imagePath;
                        File image = new File(imageItem.path);
                        if(image.exists()){
                            selImageList.add(imageItem);
                        }
                    }
                    adapter.setImages(selImageList);
                }


            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                // The preview screen returns the images that remain after deletions, so they
                // replace the whole selection.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    private void initData(){

    }

    @Override
    public void onHasPermissions(int requestCode) {
        super.onHasPermissions(requestCode);

        // Request code 3 is the only one that changes state here.
        switch (requestCode) {
            case 1:
                break;
            case 3:
                hasAlbumPermission = true;
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        if (position == IMAGE_ITEM_ADD) {
            // The flag is read right after the permission check and is only set once
            // onHasPermissions reports code 3.
            verifyCameraPermissions();
            if (hasAlbumPermission) {
                int mCurrentNumber = selImageList.size();
                // The album may return only the remaining slots: with 4 images selected it allows
                // 5 more.
                AlbumUtils.openAlbum(this, Xiaoyuan_Dongtai_SendDongtai_Activity.REQUEST_CODE_SELECT, true, false, false, maxImageCount - mCurrentNumber);
            }else{
                Toast.makeText(mContext,R.string.qxsqsxtqx,Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other position opens the preview screen at that image with the full current
            // list; its result comes back under REQUEST_CODE_PREVIEW.
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }

    private void postDynamic() {
        String content = String.valueOf(contentEditText.getText());
        // A post with images but no text is sent with a default string as its content.
        if(TextUtils.isEmpty(content)){
            content = getString(R.string.fxtpdt);
        }
        try {
            // If encoding fails, the text is sent unencoded.
            content = Urls.encoder(content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This flag is sent to the server and also decides, once the post is created, whether to
        // upload images or commit at once.
        final String hasFileFlag = selImageList.size() > 0 ? "y" : "n";

        initNetWorkDialog();
        showNetWorkDialog();
        //发送
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        // The classAdviser role is sent as teacher; every other role is sent unchanged.
        String role= TextUtils.equals(mLogin_object.getRole(),"classAdviser")?"teacher":mLogin_object.getRole();
        String userId = mLogin_object.getUserId();

        // stuId stays empty unless the user is a parent who has a current student.
        String stuId = "";
        if(UserInfoByTokenService.currentUserIsParent(mLogin_object) &&
                UserInfoByTokenService.getCurrentStudent(mLogin_object)!=null){
            stuId = UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        }

        // Parents and students always post with class visibility "1"; other roles use the
        // checkbox.
        String isClassView = (mLogin_object.getRole().equals("parent") || mLogin_object.getRole().equals("student") || classViewCheckBox.isChecked()) ? "1" : "0";

        // The request is tagged with the activity so that tagged requests can be cancelled
        // together.
        OkGo.get("https://www.school-app.example/schoolM/SchoolClassAdviserSay_insertDynamic.do?")
                .tag(this)
                .params("namespace",namespace)
                .params("role",role)
                .params("userId",userId)
                .params("stuId",stuId)
                .params("sayContent",content)
                .params("hasFile",hasFileFlag)
                .params("createOperator",userId)
                .params("isClassView",isClassView)
                .cacheKey("InsertDynamic")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<String>(String.class) {
                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        hideNetWorkDialog();
                        Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The non-empty response body is the new post's id, and it is used as the
                        // shareId for the image uploads and the commit.
                        if(!TextUtils.isEmpty(s)){
                            if(TextUtils.equals(hasFileFlag,"n")){
                                commitShare(s);
                            }else{
                                uploadImages(s);
                            }
                        }else{
                            hideNetWorkDialog();
                            // An empty body leaves the post uncommitted, so only an error is
                            // shown.
                            new SVProgressHUD(thisActivity).showErrorWithStatus("error:101");
                        }
                    }
                });
    }

    /** 确定发送 ******************************************************************************************************************************************************/
    private void confirmSend() {
        MobclickAgent.onEvent(thisActivity,"CAMPUS_DYNAMIC_GRAPHIC_TAP");
        String content = String.valueOf(contentEditText.getText());
        // A post needs at least some text or one image.
        if(selImageList.size() <= 0 && TextUtils.isEmpty(content)){
            Toast.makeText(mContext,R.string.qsrnrhsctphzs,Toast.LENGTH_SHORT).show();
        }else{
            showConfirmDialog();
        }
    }

    /************ 确定发送窗口 ***************************************************************************************************************************************/
    private void showConfirmDialog() {

        hideKeyboard2();

        // The dialog is built on first use and reused, so its button listeners are attached only
        // once.
        if (dialog == null) {
            dialog = DialogPlus.newDialog(this)
                    .setAdapter(new ArrayAdapter<String>(this,R.layout.confirm_content, new String[]{getString(R.string.nqdxyfbm)}))
                    .setCancelable(false)
                    .setHeader(R.layout.confirm_header)
                    .setFooter(R.layout.footer)
                    .setGravity(Gravity.CENTER)
                    .create();
            dialog.getFooterView().findViewById(R.id.footer_close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.getFooterView().findViewById(R.id.footer_confirm_button).setOnClickListener(new AbstractOnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {

                    // Dismisses the dialog before the network call starts.
                    dialog.dismiss();

                    postDynamic();
                }

            });
        }

        dialog.show();

    }

    // Lets the image upload callback finish the post once every image is uploaded
    static void commitShareFor(Xiaoyuan_Dongtai_SendDongtai_Activity activity, String shareId) {
        activity.commitShare(shareId);
    }

    private void commitShare(String s) {
        // s is the post id returned by the insert request, placed in the query string.
        String url = String.format("https://www.school-app.example/commonM/CommonCommitShare_commitShare.do?id=%s&type=classAdviserSay", s);
        OkGo.post(url)
                .tag(this)
                .cacheKey("CommitShare")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new AbstractJsonCallback<String>(String.class) {
                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        hideNetWorkDialog();
                        new SVProgressHUD(thisActivity).showErrorWithStatus("Network Error");
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // After a one-second delay, hides the dialog, posts a success event for
                        // other screens, and then closes this one.
                        contentEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideNetWorkDialog();
                                EventBus.getDefault().post(new Event_Xiaoyuan_PostDongtai(true));
                                finish();
                            }
                        }, 1000);
                    }
                });
    }

    /************ 上传图片 ***************************************************************************************************************************************/
    private void uploadImages(final String shareId) {
        // Resets the counters before any upload starts, so the callbacks count only this batch.
        // The total is capped at 9: with 11 selected, only the first 9 are uploaded.
        uploadedImageCount = 0;
        totalImageCount = selImageList.size()<=9? selImageList.size() : 9;
        for (int i = 0; i < totalImageCount; i++) {
            //图片本地地址
            String imagePath = selImageList.get(i).path;

            // Compression runs on an IO thread and its result is delivered on the main thread to
            // an ImageUploader, which gets this activity, the image index and the post id.
            new Compressor(thisActivity)
                    .compressToFileAsFlowable(new File(imagePath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ImageUploader(this,i,shareId), new Consumer<Throwable>() {
                        // A compression failure does not increase uploadedImageCount, so the
                        // counts never match and the post is not committed; the dialog is hidden.
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            ALog.e(throwable.getMessage());
                            hideNetWorkDialog();
                            Toast.makeText(mContext, String.valueOf(throwable.getMessage()), Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard2() {
        // 隐藏软键盘
        BaseUtils.hideSoftInput(this,contentEditText);
    }

    /**
     * Two-button prompt: confirming finishes the screen without sending, and cancelling dismisses
     * only the prompt.
     */
    private void showExitDialog(Activity LeaveActivity) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(LeaveActivity);
        dialog.setTitle(R.string.wxtx).setMessage(R.string.fbcgdjqdtc)
                .setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        Xiaoyuan_Dongtai_SendDongtai_Activity.this.finish();
                    }
                })
                .setNegativeButton(R.string.qx,new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 设置Dialog不能取消
        dialog.setCancelable(false);
        dialog.create();
        // 显示Dialog
        dialog.show();

    }

}
