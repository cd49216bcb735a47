/*
 * Shows and edits personal info: for a parent who has picked a student it shows that student's
 * name, sex, birthday and photo, otherwise the logged-in user's own. The name, sex and birthday
 * rows each open a separate editor activity, and their results come back as EventBus events
 * handled on the main thread, which update the matching text and then post an Event_RefreshStatus.
 * The head row opens the photo popup, onActivityResult passes the first selected path to
 * uploadPhoto, and the upload targets the same person that initData chose to display.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_RefreshStatus;
import cn.com.obretec.xiaobilin.events.Event_UpdateUserName;
import cn.com.obretec.xiaobilin.events.Event_UpdateUserSex;
import cn.com.obretec.xiaobilin.events.Event_UpdateUserShengri;
import cn.com.obretec.xiaobilin.models.StudentBaseInfo;
import cn.com.obretec.xiaobilin.utils.AlbumUtils;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;
import cn.com.obretec.xiaobilin.views.SelectPicPopupWindow;
import cn.com.obretec.xiaobilin.views.imageLoader.GlideImageLoader;

import com.blankj.ALog;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改个人信息
 */

public class Wode_ChangeUserInfoActivity extends BaseActivity {
    /**
     * View references bound in initView; the event handlers and initData write to them, so they
     * are non-null only after onCreate has run initView.
     */
    private LinearLayout mainLayout, headLayout, nameLayout, sexLayout, birthdayLayout;
    private ImageView headImage;
    private TextView nameText, sexText, birthdayText;
    private SelectPicPopupWindow picPopupWindow;

    /**
     * Sets up the shared title bar: the left icon finishes the screen, the centre shows the
     * personal-info title, and the right icon is kept in the layout but made invisible.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = (ImageView) findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView mTitle = (TextView) findViewById(R.id.title_label_centerview);
        mTitle.setText(R.string.xsxxxg);
        ImageView rightView = (ImageView) findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rightView.setVisibility(View.INVISIBLE);
    }

    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Passed to the ImagePicker as its selection limit, so the picker is set up for a single
     * image.
     */
    private int imageSelectLimit = 1;
    /**
     * Cancel and any unknown view only dismiss the popup; the pick and take buttons launch the
     * album with REQUEST_CODE_SELECT, differing only in the fourth flag, and the popup is
     * dismissed afterwards in every case.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cancelBtn) {
                picPopupWindow.dismiss();
            } else if (id == R.id.pickPhotoBtn) {
                AlbumUtils.openAlbum(Wode_ChangeUserInfoActivity.this, REQUEST_CODE_SELECT, true, false, true);
            } else if (id == R.id.takePhotoBtn) {
                AlbumUtils.openAlbum(Wode_ChangeUserInfoActivity.this, REQUEST_CODE_SELECT, true, true, true);
            } else {
                picPopupWindow.dismiss();
            }
            picPopupWindow.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode__change_user_info);
        initView();
        initEvent();
        initData();
    }

    /**
     * Shows the edited name sent by the name editor, then broadcasts a refresh so other screens
     * can reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoName(Event_UpdateUserName event) {
        String name = event.getData();
        nameText.setText(name);
        postRefreshStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoSex(Event_UpdateUserSex event) {
        String sex = event.getData();
        // Only the exact code "M" shows the male label; any other value, including null or empty,
        // shows the female label.
        if (TextUtils.equals("M", sex)) {
            sexText.setText(getString(R.string.nam));
        } else {
            sexText.setText(getString(R.string.women));
        }
        postRefreshStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoShengri(Event_UpdateUserShengri event) {
        // The birthday string from the event is shown exactly as received, with no formatting.
        String shengri = event.getData();
        birthdayText.setText(shengri);
        postRefreshStatus();
    }

    private void initView() {
        initTitle();
        mainLayout = (LinearLayout) findViewById(R.id.mMainLayout);
        headLayout = (LinearLayout) findViewById(R.id.wodeaccout_head_ll);
        headImage = (ImageView) findViewById(R.id.wodeaccout_head_iv);
        nameLayout = (LinearLayout) findViewById(R.id.wodeaccout_name_ll);
        nameText = (TextView) findViewById(R.id.wodeaccout_name_tv);
        sexLayout = (LinearLayout) findViewById(R.id.wodeaccout_sex_ll);
        sexText = (TextView) findViewById(R.id.wodeaccout_sex_tv);
        birthdayLayout = (LinearLayout) findViewById(R.id.wodeaccout_shengri_ll);
        birthdayText = (TextView) findViewById(R.id.wodeaccout_shengri_tv);
        //初始化图片选择器组件
        initImagePicker();
    }

    /**
     * Configures the instance returned by ImagePicker.getInstance(): a camera entry, a circular
     * crop with an 800 by 800 focus area, 1000 by 1000 output, rectangle saving and the one-image
     * limit from imageSelectLimit.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        //GlideImageLoader是自己定义生成的类
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(imageSelectLimit);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    private void initEvent() {
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(thisActivity,"HEAD_PORTRAIT_TAP");
                picPopupWindow = new SelectPicPopupWindow(thisActivity, popupClickListener);
                picPopupWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(thisActivity, Wode_ChangeUserInfoNameActivity.class);
                startActivity(intent);
            }
        });
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(thisActivity, Wode_ChangeUserInfoSexActivity.class);
                startActivity(intent);
            }
        });
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(thisActivity, Wode_ChangeUserInfoShengriActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        String name = mLogin_object.getUserName();
        String sex = mLogin_object.getSex();
        String birthday = mLogin_object.getBirthday();
        String headImgUrl = mLogin_object.getPersonalPhotoMin();
        //如果是家长，要把孩子的信息查询出来
        boolean currentUserIsParent = UserInfoByTokenService.currentUserIsParent(mLogin_object);
        // A parent who has no current student falls through to their own login details, the same
        // as a non-parent.
        if (currentUserIsParent && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) {
            //已选过学生
            StudentBaseInfo currentStudent = UserInfoByTokenService.getCurrentStudent(mLogin_object);
            name = currentStudent.getStudentName();
            sex = currentStudent.getSex();
            birthday = currentStudent.getBirthday();
            headImgUrl = currentStudent.getStudentPhotoMin();
        }
        nameText.setText(name);
        // The sex code is mapped to a label the same way as in onUpdateUserInfoSex.
        if (TextUtils.equals("M", sex)) {
            sexText.setText(getString(R.string.nam));
        } else {
            sexText.setText(getString(R.string.women));
        }
        birthdayText.setText(birthday);
        Glide.with(MyApplication.getAppContext()).load(headImgUrl).placeholder(R.color.bg_no_photo).transform(new GlideCircleTransform(thisActivity)).crossFade().into(headImage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results end here; a missing intent ends here only for request codes other than
        // REQUEST_CODE_SELECT.
        if (resultCode != RESULT_OK || (data == null && requestCode != REQUEST_CODE_SELECT))
            return;
        if (requestCode == REQUEST_CODE_SELECT) {
            List<String> resultPaths = Matisse.obtainPathResult(data);
            if (resultPaths != null && !resultPaths.isEmpty()) {
                // The break makes this upload only the first returned path, whatever the size of
                // the list.
                for (int i = 0; i < resultPaths.size(); i++) {
                    String path = resultPaths.get(i);
                    uploadPhoto(path);
                    break;
                }
            }
        }
    }

    /**
     * Chooses the target id by the same rule initData uses to pick whose profile to show: the
     * current student's id for a parent who has one, otherwise the logged-in user's id. The org id
     * always comes from the login.
     */
    private void uploadPhoto(final String url) {
        String userId_login = mLogin_object.getUserId();
        String userId = "";
        //如果是家长，要把孩子的信息查询出来
        boolean currentUserIsParent = UserInfoByTokenService.currentUserIsParent(mLogin_object);
        if (currentUserIsParent && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) {
            //已选过学生
            userId = UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        } else {
            userId = userId_login;
        }
        String orgId = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        // Builds the same multipart request as the account screen, differing only in which user id
        // is sent; a null id or org id becomes the text "null" through the string concatenation.
        PostRequest request = OkGo.post("https://www.upload.example/uploadService?")
                .tag(this)
                .cacheKey("UploadService")
                .cacheMode(CacheMode.NO_CACHE)
                .params("fileType", "img")
                .params("busiType", "personPhoto")
                .params("namespace", orgId + "")
                .params("userId", userId + "");
        request.params("pic", new File(url));
        request.execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                ALog.i("totalSize--" + totalSize + "   progress--" + progress + "   networkSpeed--" + networkSpeed);
            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                // The dialog comes from the callback base class and is closed before the reply is
                // inspected.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The head image shows the local file only after a non-empty reply, so it does not
                // change when the server returns nothing.
                if (!TextUtils.isEmpty(result)) {
                    Glide.with(MyApplication.getAppContext()).load(url).placeholder(R.color.bg_no_photo).transform(new GlideCircleTransform(thisActivity)).crossFade().into(headImage);
                    Toast.makeText(thisActivity, getString(R.string.xgcg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts nothing when the login has no user id; a null or empty org id or role is replaced by
     * an empty string. For example, org "x" with a null role posts Event_RefreshStatus("x",
     * userId, "").
     */
    private void postRefreshStatus() {
        if (!TextUtils.isEmpty(mLogin_object.getUserId())) {
            String orgId = TextUtils.isEmpty(UserInfoByTokenService.getCurrentOrgId(mLogin_object)) ? "" : UserInfoByTokenService.getCurrentOrgId(mLogin_object);
            String role = TextUtils.isEmpty(mLogin_object.getRole()) ? "" : mLogin_object.getRole();
            Event_RefreshStatus event = new Event_RefreshStatus(orgId, mLogin_object.getUserId(), role);
            EventBus.getDefault().post(event);
        }
    }
}
