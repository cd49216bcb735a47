/*
 * Shows the signed-in account's profile (a round head image, the user name and account text
 * derived from the phone number) using the shared mLogin_object, and sends taps on to the
 * phone-change, password and child-account screens. onCreate runs initView, initEvent and initData
 * in that order, so every view field is bound before listeners are attached and before initData
 * and refresh write to the views. Tapping the head row opens a SelectPicPopupWindow whose buttons
 * start the album through AlbumUtils with REQUEST_CODE_SELECT. onActivityResult then hands the
 * first returned path to uploadPhoto, which posts it as a multipart file and shows the new image
 * only after a non-empty server reply.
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
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.password.view.SetNewPswdActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout.Wode_ChangePhone2_Activity;
import cn.com.obretec.xiaobilin.utils.AlbumUtils;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;
import cn.com.obretec.xiaobilin.utils.StringUtils;
import cn.com.obretec.xiaobilin.views.SelectPicPopupWindow;

import com.blankj.ALog;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的主页-》账号信息
 */

public class Wode_AccoutSetting_Activity extends BaseActivity {
    /**
     * View references bound once in initView; initEvent, initData and refresh all dereference
     * them, so initView must run before any of those.
     */
    private LinearLayout headLayout, phoneLayout, passwordLayout, childAccountLayout;
    private ImageView headImage;
    private TextView nameText, accountText, headIconTitleText, nameTitleText, modifyPhoneTitleText, modifyPasswordTitleText, accountTitleText;
    private LinearLayout mainLayout;

    /**
     * Sets up the shared title bar: the left icon closes the screen, the centre shows the
     * account-settings title, and the right icon is hidden with INVISIBLE, which still keeps its
     * space in the layout.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView leftView = findViewById(R.id.title_label_leftview);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView mTitle = findViewById(R.id.title_label_centerview);
        mTitle.setText(R.string.accout_setting);
        ImageView rightView = findViewById(R.id.title_label_rightview);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rightView.setVisibility(View.INVISIBLE);
    }

    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * REQUEST_CODE_SELECT tags the album launch from the popup and is the only request code
     * onActivityResult acts on.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * A new popup is created on every head-row tap, and popupClickListener dereferences this
     * field, so the listener is only ever reached after such a tap has assigned it.
     */
    private SelectPicPopupWindow picPopupWindow;

    /**
     * Every branch leaves the popup dismissed because of the trailing call; the pick and take
     * buttons differ only in the fourth AlbumUtils flag (false versus true), and both report back
     * under REQUEST_CODE_SELECT.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cancelBtn) {
                picPopupWindow.dismiss();
            } else if (id == R.id.pickPhotoBtn) {
                AlbumUtils.openAlbum(Wode_AccoutSetting_Activity.this, REQUEST_CODE_SELECT, true, false, true);
            } else if (id == R.id.takePhotoBtn) {
                AlbumUtils.openAlbum(Wode_AccoutSetting_Activity.this, REQUEST_CODE_SELECT, true, true, true);
            } else {
                picPopupWindow.dismiss();
            }
            picPopupWindow.dismiss();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an intent are dropped silently before any request
        // code is checked.
        if (resultCode != RESULT_OK || data == null)
            return;
        if (requestCode == REQUEST_CODE_SELECT) {
            List<String> resultPaths = Matisse.obtainPathResult(data);
            if (resultPaths != null && !resultPaths.isEmpty()) {
                // Only the first path is uploaded: the break leaves the loop after one pass, so a
                // result holding three paths uploads just index 0.
                for (int i = 0; i < resultPaths.size(); i++) {
                    String path = resultPaths.get(i);
                    uploadPhoto(path);
                    break;
                }
            } else {
                // A successful selection that yields no path shows a short error toast instead of
                // uploading.
                Toast.makeText(mContext, R.string.tpnrcwwftj, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_accout_setting);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        initTitle();
        headImage = findViewById(R.id.wodeaccout_head_iv);
        headLayout = findViewById(R.id.wodeaccout_head_ll);
        LinearLayout nameLayout = findViewById(R.id.wodeaccout_name_ll);
        headIconTitleText = findViewById(R.id.head_icon_title_text_view);
        nameTitleText = findViewById(R.id.wodeaccout_name_title_text_view);
        modifyPhoneTitleText = findViewById(R.id.modify_phone_title_text_view);
        modifyPasswordTitleText = findViewById(R.id.modify_password_title_text_view);
        LinearLayout accoutLayout = findViewById(R.id.wodeaccout_zhanghao_ll);
        phoneLayout = findViewById(R.id.wodeaccout_phone_ll);
        passwordLayout = findViewById(R.id.wodeaccout_password_ll);
        childAccountLayout = findViewById(R.id.wodeaccout_qinzizhanghao_ll);
        mainLayout = findViewById(R.id.mMainLayout);
        nameText = findViewById(R.id.accoutsetting_name_tv);
        accountText = findViewById(R.id.accoutsetting_accout_tv);

        accountTitleText = findViewById(R.id.zhanghao_tv);
        // The role "student" hides the child-account row here, before listeners are attached or
        // data is loaded.
        if (TextUtils.equals(mLogin_object.getRole(), "student")) {
            childAccountLayout.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        // The head row opens the photo source popup anchored to the bottom centre of mainLayout,
        // after logging an analytics event.
        headLayout.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                MobclickAgent.onEvent(thisActivity,"HEAD_PORTRAIT_TAP");
                picPopupWindow = new SelectPicPopupWindow(thisActivity, popupClickListener);
                picPopupWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        phoneLayout.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                MobclickAgent.onEvent(thisActivity,"CHANGE_TELEPHONE_NUMBER");
                Intent intent = new Intent(thisActivity, Wode_ChangePhone2_Activity.class);
                startActivity(intent);
            }
        });
        passwordLayout.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                MobclickAgent.onEvent(thisActivity,"CHANGE_PASSWORD");
                Intent intent = new Intent(thisActivity, SetNewPswdActivity.class);
                startActivity(intent);
            }
        });
        // The logged-in phone number is forwarded as the "phone" extra to the child-account list
        // screen.
        childAccountLayout.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                MobclickAgent.onEvent(thisActivity,"PARENTS_CHILD_ACCOUNT");
                Intent intent = new Intent(thisActivity, Wode_QinZiAccoutList_Activity.class);
                intent.putExtra("phone", mLogin_object.getPhone());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        String userId = mLogin_object.getUserId();
        // Parents get parent-specific labels for the head icon, name, phone, password and account
        // rows; every other role keeps the layout's default labels and loses the child-account
        // row.
        boolean currentUserIsParent = UserInfoByTokenService.currentUserIsParent(mLogin_object);
        if (currentUserIsParent) {
            headIconTitleText.setText(R.string.parent_head_icon);
            nameTitleText.setText(R.string.parent_name);
            modifyPhoneTitleText.setText(R.string.modify_parent_phone);
            modifyPasswordTitleText.setText(R.string.modify_parent_password);
            accountTitleText.setText(R.string.parent_account_title);
        } else {
            childAccountLayout.setVisibility(View.GONE);
        }
        refresh();
    }

    /**
     * 刷新显示数据
     */
    public void refresh() {
        // Loads the small personal photo as a circle, with a colour placeholder shown while it
        // loads; using the application context ties the Glide request to the app rather than to
        // this activity.
        Glide.with(MyApplication.getAppContext()).load(mLogin_object.getPersonalPhotoMin()).placeholder(R.color.bg_no_photo).transform(new GlideCircleTransform(thisActivity)).crossFade().into(headImage);
        nameText.setText(mLogin_object.getUserName());
        // The account line is built from the phone number through StringUtils.getStarString with
        // the arguments 3 and 7, not shown as the raw number.
        String account = StringUtils.getStarString(mLogin_object.getPhone(), 3, 7);
        accountText.setText(account);
        //如果是超级管理员
        if (TextUtils.equals(mLogin_object.getRole(), "admin")) {
            childAccountLayout.setVisibility(View.GONE);
        }
    }

    //上传头像
    private void uploadPhoto(final String url) {
        // Sends one multipart POST holding the image file as "pic" plus fixed file and business
        // types, the current org id as namespace and the logged-in user id; the request is tagged
        // with this activity and skips OkGo's cache. Appending "" turns a null id into the text
        // "null" rather than passing null.
        String orgId = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();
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
                // Upload progress is only logged; any progress display comes from the callback
                // base class through the super call.
                ALog.i("totalSize--" + totalSize + "   progress--" + progress + "   networkSpeed--" + networkSpeed);
            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                // The callback base class supplies the dialog, and it is closed before the result
                // is checked so it does not stay open after the request finishes.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The head image switches to the local file path only when the server body is
                // non-empty; an empty reply leaves the old image and shows no toast.
                if (!TextUtils.isEmpty(result)) {
                    //显示图片
                    Glide.with(MyApplication.getAppContext()).load(url).placeholder(R.color.bg_no_photo).transform(new GlideCircleTransform(thisActivity)).crossFade().into(headImage);
                    Toast.makeText(thisActivity, getString(R.string.xgcg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
