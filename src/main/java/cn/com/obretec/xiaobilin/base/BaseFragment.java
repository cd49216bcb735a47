/*
 * Base fragment that gives each screen shared plumbing for opening catalogue apps, confirmation
 * dialogs and runtime permission requests. Subclasses supply their layout through initView and
 * their data loading through lazyLoad; onCreate must run first so mMainActivity is set, then
 * onCreateView loads mLogin_object, and the network helpers read both. The check* methods send a
 * GET with the current organisation, user and student ids, then either open a binding screen,
 * launch an installed package, or hand off to openWebPage or openApp. openApp then picks a payment
 * screen or goX5WebView, which builds the web intent. Permission requests pass through
 * EasyPermissions and end in the onHasPermissions hook.
 */
package cn.com.obretec.xiaobilin.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_AppInfo;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.Object_CheckUser;
import cn.com.obretec.xiaobilin.models.RoleInfoEnum;
import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_App;
import cn.com.obretec.xiaobilin.modules.faxian.view.FaxianAppInfoActivity;
import cn.com.obretec.xiaobilin.modules.faxian.view.Faxian_bang_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.kouyu.view.KouyuActivity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_happy_Activity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.web.Faxian_system_jiaoyuyun_Activity;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;
import cn.com.obretec.xiaobilin.utils.ApkUtils;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.StringUtils;

import com.blankj.ALog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Implements EasyPermissions.PermissionCallbacks so that permission results forwarded from
 * onRequestPermissionsResult come back to onPermissionsGranted and onPermissionsDenied on this
 * fragment.
 */
public abstract class BaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    //写sd卡
    private static final int WRITE_EXTERNAL_STORAGE = 0X01;
    //写sd卡
    private static String[] writeStoragePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int READ_EXTERNAL_STORAGE = 0X02;
    /**
     * Single-element permission array that verifyLocationPermissions both checks and requests.
     */
    private static String[] readStoragePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE};
    //相机
    private static final int CAMERA_PERMISSIONS = 0X03;
    //相机
    private static String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * Mirrors the latest setUserVisibleHint value; it is true only while a pager or host has
     * marked this fragment as visible to the user.
     */
    public boolean isVisible;
    /**
     * Logged-in user profile, fetched again on every onCreateView; the check* methods and
     * goX5WebView dereference it without a null check, so they must only be called after the view
     * has been created.
     */
    public GetUserInfoByTokenRsp mLogin_object;
    /**
     * Host activity cast once in onCreate; every toast, dialog and intent in this class uses it as
     * its Context.
     */
    protected MainActivity mMainActivity;

    /**
     * Asks the server whether the current user may use the app with this id in the "cce" model.
     * The reply leads to a binding screen, a launch of the native package, an install prompt, or a
     * web page opened with the given direction.
     */
    public void checkCCEUser(final String id, final String isEncrypt, final String appName, final String open_mode, final String packageName, final String web_url, final String direction) {
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();
        // stuId is empty when the user is a parent or has no current student; otherwise it is the
        // current student's id.
        String stuId = (UserInfoByTokenService.currentUserIsParent(mLogin_object) || UserInfoByTokenService.getCurrentStudent(mLogin_object) == null) ? "" : UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        String url = "https://www.school-app.example/commonM/CommonFind_checkUser.do?";
        // tag(this) lets the fragment's pending requests be cancelled together by tag, and
        // NO_CACHE means the reply is neither stored nor read back under the cache key.
        OkGo.<Object_CheckUser>get(url).tag(this)
                .params("namespace", namespace)
                .params("userId", userId)
                .params("isNew", "y")
                .params("model", "cce")
                .params("id", id)
                .params("isEncrypt", isEncrypt)
                .params("stuId", stuId)
                .cacheKey("CommonFind_checkUser")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<Object_CheckUser>(mMainActivity, Object_CheckUser.class) {
                    // Runs once the reply is parsed into Object_CheckUser; the progress dialog
                    // from AbstractDialogCallback is closed first so it never stays on screen,
                    // whichever branch follows.
                    @Override
                    public void onSuccess(Object_CheckUser object_checkUser, Call call, Response response) {
                        if (null != dialog)
                            dialog.dismiss();
                        // A null body gets a short error toast, and nothing is opened.
                        if (object_checkUser == null) {
                            Toast.makeText(mMainActivity, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The server's message is compared with a localized string resource; an
                        // exact match sends the user to the binding screen and skips every launch
                        // path.
                        if (TextUtils.equals(object_checkUser.getMsg(), getString(R.string.yhwbd))) {
                            Intent intent = new Intent();
                            // String.valueOf turns a null URL into the text "null" rather than
                            // leaving the extra out.
                            intent.putExtra("data", String.valueOf(object_checkUser.getUrl()));
                            intent.putExtra("type", "cce");
                            intent.putExtra("mid", id);
                            intent.putExtra("isEncrypt", isEncrypt);
                            intent.setClass(mMainActivity, Faxian_bang_jiaoyuyun_Activity.class);
                            startActivity(intent);
                        } else {
                            // The "native" open mode prefers an installed package; any other value
                            // falls through to the in-app web page.
                            if (TextUtils.equals(open_mode, "native")) {
                                // Whether the package is installed decides between launching it
                                // with credential extras and showing the install prompt.
                                boolean available = ApkUtils.isAvailable(mMainActivity, packageName);
                                if (available) {
                                    PackageManager packageManager = mMainActivity.getPackageManager();
                                    // The launch intent comes from the package manager, and the
                                    // login name, school id and portal URL from the reply are
                                    // added as extras for the target app.
                                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                                    intent.putExtra("loginName", object_checkUser.getLoginName());
                                    intent.putExtra("schoolId", object_checkUser.getSchoolId());
                                    intent.putExtra("portalUrl", object_checkUser.getPortUrl());
                                    startActivity(intent);
                                } else {
                                    // Non-cancellable prompt, so the user has to press the
                                    // positive button, which opens web_url in an external viewer.
                                    new AlertDialog.Builder(mMainActivity)
                                            .setTitle(R.string.wxtx)
                                            .setMessage(getString(R.string.nhwazcrj))
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // With no fallback web address the positive button
                                                    // shows a toast and opens nothing.
                                                    if (TextUtils.isEmpty(web_url)) {
                                                        Toast.makeText(mMainActivity, getString(R.string.wnhqdazdz), Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    // ACTION_VIEW with the raw web_url lets the system
                                                    // choose which app handles the link.
                                                    Intent in = new Intent(Intent.ACTION_VIEW);
                                                    in.setData(Uri.parse(web_url));
                                                    startActivity(in);
                                                }
                                            })
                                            .setCancelable(false)
                                            .show();
                                }
                            } else {
                                // Any other open mode passes the reply's URL, login name and
                                // school id to openWebPage with type "cce", which rejects an empty
                                // URL.
                                String URL = object_checkUser.getUrl();
                                String loginName = object_checkUser.getLoginName();
                                String schoolId = object_checkUser.getSchoolId();
                                openWebPage(URL, loginName, schoolId, "cce", appName, direction);
                            }

                        }

                    }

                    // Failure path: the parent callback runs first, then the exception message
                    // appears as a toast.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(mMainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Only the id "paybusiness" is acted on; it loads an activity class by name through
     * reflection, and any other id does nothing.
     */
    public void checkIsNativeApp(String id) {
        if (TextUtils.equals(id, "paybusiness")) {
            try {
                Class<?> aClass = Class.forName("Xiaoyuan_Jiaofei_Activity");
                Intent intent = new Intent(mMainActivity, aClass);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // If reflection cannot find the class, the failure is logged and a no-data toast
                // is shown in place of opening a screen.
                Toast.makeText(mMainActivity, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the catalogue entry for appId with the user's role and opens it through openApp,
     * which chooses the payment screen or the web view.
     */
    public void checkIsNeedPay(final String appId) {

        // The role "classAdviser" is sent as "teacher"; goX5WebView applies the same mapping.
        String role = mLogin_object.getRole();
        if (TextUtils.equals(role, "classAdviser")) {
            role = "teacher";
        }

        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();

        // Unlike checkCCEUser, stuId here holds the current student's id only when the user is a
        // parent and a current student exists; otherwise it is empty.
        String stuId = (UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) ? UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";

        String url = "https://www.school-app.example/commonM/CommonFind_queryFindAppInfo.do?";
        OkGo.<Model_FX_App>get(url).tag(this)
                .params("namespace", namespace)
                .params("userId", userId)
                .params("appId", appId)
                .params("isNew", "y")
                .params("role", role)
                .params("stuId", stuId)
                .cacheKey(Constant.CommonFind_queryFindAppInfo)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<Model_FX_App>(mMainActivity, Model_FX_App.class) {
                    @Override
                    public void onSuccess(Model_FX_App object, Call call, Response response) {
                        if (null != dialog)
                            dialog.dismiss();
                        if (object == null) {
                            Toast.makeText(mMainActivity, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The requested appId is written into the reply so that goX5WebView's id
                        // test and the payment screen's "uid" extra see the id that was asked for.
                        object.setId(appId);
                        // A null direction means goX5WebView falls back to whatever orientation
                        // the app entry itself carries.
                        openApp(object, null);
                    }

                    // Errors are shown as a toast: the generic failure string followed by the
                    // exception message.
                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        Toast.makeText(mMainActivity, getString(R.string.sjyc) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same flow as checkCCEUser under the "smart" model, except that the web path passes no
     * orientation to openWebPage.
     */
    public void checkSMARTUser(final String id, final String isEncrypt, final String appName, final String open_mode, final String packageName, final String web_url) {
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();
        // The student id is sent only for a parent with a current student; every other user sends
        // an empty stuId.
        String stuId = (UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) ? UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";
        String url = "https://www.school-app.example/commonM/CommonFind_checkUser.do?";
        OkGo.<Object_CheckUser>get(url).tag(this)
                .params("namespace", namespace)
                .params("userId", userId)
                .params("model", "smart")
                .params("isNew", "y")
                .params("id", id)
                .params("isEncrypt", isEncrypt)
                .params("stuId", stuId)
                .cacheKey("CommonFind_checkUser")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<Object_CheckUser>(mMainActivity, Object_CheckUser.class) {
                    @Override
                    public void onSuccess(Object_CheckUser object_channel_detail, Call call, Response response) {
                        if (null != dialog)
                            dialog.dismiss();
                        if (object_channel_detail == null) {
                            Toast.makeText(mMainActivity, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // As in checkCCEUser, an exact match between the server message and the
                        // localized resource leads to binding, with type "smart" as the extra.
                        if (TextUtils.equals(object_channel_detail.getMsg(), getString(R.string.yhwbd))) {
                            Intent intent = new Intent();
                            intent.putExtra("data", String.valueOf(object_channel_detail.getUrl()));
                            intent.putExtra("type", "smart");
                            intent.putExtra("mid", id);
                            intent.putExtra("isEncrypt", isEncrypt);
                            intent.setClass(mMainActivity, Faxian_bang_jiaoyuyun_Activity.class);
                            startActivity(intent);
                        } else {
                            // The "native" mode checks for the installed package before launching
                            // it with the credentials from the reply.
                            if (TextUtils.equals(open_mode, "native")) {
                                boolean available = ApkUtils.isAvailable(mMainActivity, packageName);
                                if (available) {
                                    PackageManager packageManager = mMainActivity.getPackageManager();
                                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                                    intent.putExtra("loginName", object_channel_detail.getLoginName());
                                    intent.putExtra("schoolId", object_channel_detail.getSchoolId());
                                    intent.putExtra("portalUrl", object_channel_detail.getPortUrl());
                                    startActivity(intent);
                                } else {
                                    new AlertDialog.Builder(mMainActivity)
                                            .setTitle(R.string.wxtx)
                                            .setMessage(R.string.nhwazcrj)
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (TextUtils.isEmpty(web_url)) {
                                                        Toast.makeText(mMainActivity, R.string.wnhqdazdz, Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    Intent in = new Intent(Intent.ACTION_VIEW);
                                                    in.setData(Uri.parse(web_url));
                                                    startActivity(in);
                                                }
                                            })
                                            .setCancelable(false)
                                            .show();
                                }
                            } else {
                                String URL = object_channel_detail.getUrl();
                                String loginName = object_channel_detail.getLoginName();
                                String schoolId = object_channel_detail.getSchoolId();
                                // The null direction is passed through to openWebPage, so the web
                                // screen gets a null "Orientation" extra.
                                openWebPage(URL, loginName, schoolId, "smart", appName, null);
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(mMainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Calls the "uc" check endpoint, which replies with a full app entry instead of credentials,
     * and opens it through openApp using the caller's orientation.
     */
    public void checkUcUser(final String id, final String isEncrypt, String appName, String orientation, String isLiveVip) {
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();
        String stuId = (UserInfoByTokenService.currentUserIsParent(mLogin_object) && UserInfoByTokenService.getCurrentStudent(mLogin_object) != null) ? UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId() : "";
        String url = "https://www.school-app.example/commonM/CommonFind_checkUcUser.do?";
        // The reply is parsed as Model_FX_App so it can go straight to openApp without a second
        // request.
        OkGo.<Model_FX_App>get(url).tag(this)
                .params("namespace", namespace)
                .params("userId", userId)
                .params("model", "uc")
                .params("isNew", "y")
                .params("id", id)
                .params("isEncrypt", isEncrypt)
                .params("stuId", stuId)
                .cacheKey("CommonFind_checkUser")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<Model_FX_App>(mMainActivity, Model_FX_App.class) {
                    @Override
                    public void onSuccess(Model_FX_App object_checkUser, Call call, Response response) {
                        // Dismissing the dialog is wrapped so that an exception from dismiss is
                        // logged as a warning and does not stop the app from opening.
                        if (null != dialog)
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                ALog.w(BaseFragment.class.getSimpleName(), e);
                            }
                        if (object_checkUser == null) {
                            Toast.makeText(mMainActivity, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The requested id replaces the reply's id before routing, so
                        // goX5WebView's special-case test and the payment screen's extras use it.
                        object_checkUser.setId(id);
                        openApp(object_checkUser, orientation);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(mMainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Checks access under the "educloud" model; unlike the other check methods it has no
     * native-package branch and always ends at the binding screen or a web page.
     */
    public void checkUser(final String id, final String isEncrypt, final String appName) {
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();
        // stuId is empty for parents or users without a current student, and otherwise holds the
        // current student's id.
        String stuId = (UserInfoByTokenService.currentUserIsParent(mLogin_object) || UserInfoByTokenService.getCurrentStudent(mLogin_object) == null) ? "" : UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        String url = "https://www.school-app.example/commonM/CommonFind_checkUser.do?";
        OkGo.<Object_CheckUser>get(url).tag(this)
                .params("namespace", namespace)
                .params("userId", userId)
                .params("model", "educloud")
                .params("isNew", "y")
                .params("id", id)
                .params("isEncrypt", isEncrypt)
                .params("stuId", stuId)
                .cacheKey("CommonFind_checkUser")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<Object_CheckUser>(mMainActivity, Object_CheckUser.class) {
                    @Override
                    public void onSuccess(Object_CheckUser object_channel_detail, Call call, Response response) {
                        if (null != dialog)
                            dialog.dismiss();
                        if (object_channel_detail == null) {
                            Toast.makeText(mMainActivity, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A message match opens the binding screen with type "educloud".
                        if (TextUtils.equals(object_channel_detail.getMsg(), getString(R.string.yhwbd))) {
                            Intent intent = new Intent();
                            intent.putExtra("data", String.valueOf(object_channel_detail.getUrl()));
                            intent.putExtra("type", "educloud");
                            intent.putExtra("mid", id);
                            intent.putExtra("isEncrypt", isEncrypt);
                            intent.setClass(mMainActivity, Faxian_bang_jiaoyuyun_Activity.class);
                            startActivity(intent);
                        } else {
                            // Otherwise the reply's URL and credentials go to openWebPage with no
                            // orientation.
                            String URL = object_channel_detail.getUrl();
                            String loginName = object_channel_detail.getLoginName();
                            String schoolId = object_channel_detail.getSchoolId();
                            openWebPage(URL, loginName, schoolId, "educloud", appName, null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(mMainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds and starts the intent for an app entry; it picks one of three activities by the
     * entry's id and its app name, and passes the URL, role and entry flags as extras.
     */
    public void goX5WebView(Model_FX_App bean, String direction) {
        Intent i = new Intent();
        String url = bean.getUrl();
        // An empty URL stops here with a no-data toast, so no web screen is ever opened without an
        // address.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mMainActivity, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
            return;
        }
        i.putExtra("URL", url);
        i.putExtra("NAME", bean.getAppName());
        // The role "classAdviser" becomes "teacher" before the role lookup; a parent user is
        // looked up as "parent" whatever the stored role is.
        String role = mLogin_object.getRole();
        if (TextUtils.equals(role, "classAdviser")) {
            role = "teacher";
        }
        // The role enum lookup may return null, and in that case the "roleId" extra is left out.
        RoleInfoEnum roleInfoEnum = RoleInfoEnum.getInstance(UserInfoByTokenService.currentUserIsParent(mLogin_object) ? "parent" : role);
        if (roleInfoEnum != null) {
            i.putExtra("roleId", roleInfoEnum.getValue());
        }
        // An entry with id "6" opens a dedicated screen that receives only the URL, the name and
        // the role extras.
        if (bean != null && bean.getId() != null && bean.getId().equals("6")) {
            i.setClass(mMainActivity, Faxian_happy_Activity.class);
        } else {
            i.putExtra("HEADER", bean.getHasNav());
            // The entry's own direction takes precedence; the caller's direction is used only when
            // the entry has none.
            if (bean.getDirection() != null) {
                i.putExtra("Orientation", bean.getDirection());
            } else {
                i.putExtra("Orientation", direction);
            }
            i.putExtra("isPa", bean.getIsPa());
            i.putExtra("HEADER", bean.getHasNav());
            i.putExtra("Referer", bean.getReferer());
            i.putExtra("isOutVip", bean.getIsOutVip());
            i.putExtra("IsLiveVip", bean.getIsLiveVip());
            i.putExtra("isOutVipPay", bean.getIsOutVipPay());
            i.putExtra("TOKEN", bean.getToken());
            i.putExtra("accredit_code", bean.getAccredit_code());
            // When isOutVip is "y", the whole entry is posted as a sticky EventBus event, so a
            // screen that registers after it is started still receives it.
            if (TextUtils.equals("y", bean.getIsOutVip())) {
                Event_AppInfo event = new Event_AppInfo(bean);
                EventBus.getDefault().postSticky(event);
            }
            // One exact app-name literal is sent to the speaking-practice activity; every other
            // name goes to the general web view activity with the same extras.
            if (TextUtils.equals("天闻口语", bean.getAppName())) {
                i.setClass(mMainActivity, KouyuActivity.class);
            } else {
                i.setClass(mMainActivity, X5WebView_Activity.class);
            }
        }

        // The intent is started from the host activity rather than from the fragment.
        mMainActivity.startActivity(i);
    }

    /**
     * Asks the direct-jump endpoint for a fresh URL for an HTML app, copies it into the given
     * entry, then routes the entry through openApp with its own direction.
     */
    protected void handleHtmlApp(Model_FX_App object) {
        String namespace = UserInfoByTokenService.getCurrentOrgId(mLogin_object);
        String userId = mLogin_object.getUserId();
        String stuId = (UserInfoByTokenService.currentUserIsParent(mLogin_object) || UserInfoByTokenService.getCurrentStudent(mLogin_object) == null) ? "" : UserInfoByTokenService.getCurrentStudent(mLogin_object).getStudentId();
        String url = "https://www.school-app.example/commonM/CommonFind_checkDirectJump.do?";
        OkGo.<Model_FX_App>get(url).tag(this)
                .params("namespace", namespace)
                .params("userId", userId)
                .params("id", object.getId())
                .params("stuId", stuId)
                .cacheKey("CommonFind_checkDirectJump")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractDialogCallback<Model_FX_App>(mMainActivity, Model_FX_App.class) {
                    @Override
                    public void onSuccess(Model_FX_App object_checkUser, Call call, Response response) {
                        if (null != dialog)
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                ALog.w(BaseFragment.class.getSimpleName(), e);
                            }
                        // Only the URL is taken from the reply; every other field of the caller's
                        // entry is kept, including the needPay flag that openApp tests.
                        object.setUrl(object_checkUser.getUrl());
                        openApp(object, object.getDirection());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(mMainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Caches the host activity before any view or network work; the cast requires that the host is
     * a MainActivity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The profile is refreshed each time the view is rebuilt, so a changed login is seen once
        // the view is recreated.
        mLogin_object = UserInfoByTokenService.getUserInfo();
        // The subclass's initView result becomes this fragment's root view.
        return initView();
    }

    /**
     * Empty hook that subclasses override to set up their own title bar view.
     */
    public void initTitle(View titleView) {

    }

    /**
     * A denial only has an effect when some permission is permanently denied, in which case the
     * dialog that leads to the app's system settings is shown; an ordinary denial does nothing and
     * never reaches onHasPermissions.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(mMainActivity, perms)) {
            new AppSettingsDialog.Builder(mMainActivity).build().show();
        }
    }

    /**
     * Every granted request is forwarded, with its request code, to the onHasPermissions hook.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        onHasPermissions(requestCode);
    }

    /**
     * The platform result is passed to EasyPermissions, which calls back onPermissionsGranted or
     * onPermissionsDenied and also re-runs any method annotated with the matching request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Empty hook, run each time setUserVisibleHint reports that the fragment is hidden.
     */
    protected void onInvisible() {
    }

    /**
     * lazyLoad runs every time the fragment becomes visible, not just the first time, so
     * subclasses must guard against reloading if that matters.
     */
    protected void onVisible() {
        lazyLoad();
    }

    public void initData() {

    }

    public void initEvent() {

    }

    /**
     * Subclass loading step, triggered from onVisible whenever the visible hint turns true.
     */
    protected abstract void lazyLoad();

    /**
     * Subclass supplies the root view; onCreateView calls it after mLogin_object has been loaded.
     */
    public abstract View initView();

    /**
     * Keeps isVisible in step with the hint and fires onVisible or onInvisible on each call, so
     * the same value reported twice fires the same hook twice.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) { // 重写这个方法就可以检测
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) { // 可见时
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * Confirm dialog with the default title; the negative button only closes the dialog, while the
     * caller's listener handles the positive button.
     */
    public void showSureCancelDialog(String content, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(mMainActivity)
                .setTitle(R.string.tips)
                .setMessage(content)
                .setPositiveButton(R.string.sure, listener)
                .setNegativeButton(R.string.qx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        // show() has to come before getButton, because AlertDialog creates its buttons only once
        // the dialog is shown.
        dialog.show();
        // The positive button is tinted with the main colour and the negative button with the
        // secondary text colour; all the two-button dialogs here use the same styling.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.textnormal9));
    }

    /**
     * Single-button notice that cannot be cancelled, so the caller's listener runs only when the
     * user presses the positive button.
     */
    public void showSureDialog(String content, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(mMainActivity)
                .setTitle(R.string.tips)
                .setMessage(content)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.sure, listener)
                .setCancelable(false)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
    }

    /**
     * The annotation makes EasyPermissions call this method again once the camera request is
     * granted; on that second call hasPermissions succeeds and onHasPermissions receives
     * CAMERA_PERMISSIONS.
     */
    @AfterPermissionGranted(CAMERA_PERMISSIONS)
    public void verifyCameraPermissions() {
        if (EasyPermissions.hasPermissions(mMainActivity, cameraPermissions)) {
            onHasPermissions(CAMERA_PERMISSIONS);
        } else {
            // The rationale is built from two string resources, and it is shown before the system
            // prompt when the platform asks for a rationale.
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, CAMERA_PERMISSIONS, cameraPermissions)
                            .setRationale(getString(R.string.zlknxynsqsxt) + getString(R.string.zywmcnsytp))
                            .setPositiveButtonText(getString(R.string.qd))
                            .setNegativeButtonText(getString(R.string.qx))
                            .build());
        }
    }


    /**
     * Checks or requests the external-storage read permission under the READ_EXTERNAL_STORAGE
     * code, and it is re-run after the grant because of the matching annotation.
     */
    @AfterPermissionGranted(READ_EXTERNAL_STORAGE)
    public void verifyLocationPermissions() {

        // Have permission, do the thing!
        if (EasyPermissions.hasPermissions(mMainActivity, readStoragePermissions)) {
            onHasPermissions(READ_EXTERNAL_STORAGE);
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, READ_EXTERNAL_STORAGE, readStoragePermissions)
                            .setRationale(getString(R.string.qjxlxyhqnddwsq) + getString(R.string.dwcghgntjbd))
                            .setPositiveButtonText(getString(R.string.qd))
                            .setNegativeButtonText(getString(R.string.qx))
                            .build());
        }
    }

    /**
     * Same pattern for the external-storage write permission; the rationale comes straight from a
     * string resource id.
     */
    @AfterPermissionGranted(WRITE_EXTERNAL_STORAGE)
    public void verifyStoragePermissions() {

        // Have permission, do the thing!
        if (EasyPermissions.hasPermissions(mMainActivity, writeStoragePermissions)) {
            onHasPermissions(WRITE_EXTERNAL_STORAGE);
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, WRITE_EXTERNAL_STORAGE, writeStoragePermissions)
                            .setRationale(R.string.dusjzdtp)
                            .setPositiveButtonText(getString(R.string.qd))
                            .setNegativeButtonText(getString(R.string.qx))
                            .build());
        }
    }

    /**
     * Empty hook that subclasses override to do the work that needed the permission; requestCode
     * tells which of the three requests succeeded.
     */
    public void onHasPermissions(int requestCode) {

    }

    /**
     * 打开应用
     *
     * @param object_checkUser
     */
    private void openApp(Model_FX_App object_checkUser, String direction) {
        // The entry's needPay flag is compared with "y" exactly; a match opens the app-info screen
        // with the entry's id and name rather than the app itself.
        if (StringUtils.isEquals("y", object_checkUser.getNeedPay())) {
            Intent intent = new Intent();
            intent.putExtra("uid", object_checkUser.getId());
            intent.putExtra("name", object_checkUser.getAppName());
            intent.setClass(mMainActivity, FaxianAppInfoActivity.class);
            startActivity(intent);
        } else {
            goX5WebView(object_checkUser, direction);
        }
    }

    /**
     * Single-button notice like the one above, but with a title chosen by the caller.
     */
    public void showSureDialog(String title, String content, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(mMainActivity)
                .setTitle(title)
                .setMessage(content)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.sure, listener)
                .setCancelable(false)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
    }

    /**
     * Two-button confirm dialog with a caller-supplied title, whose negative button only
     * dismisses.
     */
    public void showSureCancelDialog(String title, String content, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(mMainActivity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.sure, listener)
                .setNegativeButton(R.string.qx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.textnormal9));
    }

    /**
     * Opens a credential-bearing web page. The login name and school id travel as "header1" and
     * "header2" extras, and the target activity is chosen by the URL's host.
     */
    private void openWebPage(String URL, String loginName, String schoolId, String type, String appName, String direction) {
        if (TextUtils.isEmpty(URL)) {
            Toast.makeText(mMainActivity, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent();
        i.putExtra("URL", URL);
        i.putExtra("header1", loginName);
        i.putExtra("header2", schoolId);
        i.putExtra("type", type);
        i.putExtra("name", appName);
        i.putExtra("Orientation", direction);

        // A URL containing one particular host name goes to the system variant of the web screen,
        // and every other URL goes to the regular one.
        if (URL.contains("sc.school-app.example")) {
            i.setClass(mMainActivity, Faxian_system_jiaoyuyun_Activity.class);
        } else {
            i.setClass(mMainActivity, Faxian_jiaoyuyun_Activity.class);
        }
        mMainActivity.startActivity(i);
    }

    /**
     * Variant whose button labels are plain strings from the caller rather than resource ids; the
     * negative button still only dismisses.
     */
    public void showSureCancelDialog(String title, String content, String positive, String negative, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(mMainActivity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.textnormal9));
    }

    /**
     * Variant where the caller supplies both listeners, so the negative action can do more than
     * dismiss; a null cancel listener is passed straight to the builder.
     */
    public void showSureCancelDialog(String content, DialogInterface.OnClickListener lis_sure, DialogInterface.OnClickListener lis_cancel) {
        AlertDialog dialog = new AlertDialog.Builder(mMainActivity)
                .setTitle(R.string.tips)
                .setMessage(content)
                .setPositiveButton(R.string.sure, lis_sure)
                .setNegativeButton(R.string.qx, lis_cancel)
                .setCancelable(false)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.textnormal9));
    }

    /**
     * Same as the two-listener variant, but with a caller-supplied title.
     */
    public void showSureCancelDialog(String title, String content, DialogInterface.OnClickListener lis_sure, DialogInterface.OnClickListener lis_cancel) {
        AlertDialog dialog = new AlertDialog.Builder(mMainActivity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.sure, lis_sure)
                .setNegativeButton(R.string.qx, lis_cancel)
                .setCancelable(false)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.textnormal9));
    }
}
