/*
 * Builds the profile page view once and wires its entries, then redraws the header from stored
 * user info whenever an update event arrives. showUserInfo reloads the login object, shows photo,
 * name and role, and appends the current child for parents. It also sets which entries are
 * visible: the child switcher only for parents with more than one child, and the school entry for
 * the admin role in place of the class entry. Choosing a child in the dialog only posts an event;
 * the switch happens in whatever handles it.
 */
package cn.com.obretec.xiaobilin.modules.wode.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseFragment;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.events.Event_UpdateUserInfo;
import cn.com.obretec.xiaobilin.events.Event_WodeSelectRole;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.models.StudentBaseInfo;
import cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout.Wode_ChangeCredit_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout.Wode_ChangePhone1_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.SelectClassListActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.ClassManage.Wode_SchoolClassSetting_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.MyDongtais.Wode_ZanList_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.Wode_Setting_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.kefu.Wode_LianXiKefu_Activity;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao.Wode_ChangeUserInfoActivity;
import cn.com.obretec.xiaobilin.modules.wode.view.VipCenter.Wode_VIP_Activity;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;

import com.bumptech.glide.Glide;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * “我的”页（主界面第 3 页）：头像、姓名、角色，及各入口。家长有多个孩子时可切换当前孩子
 * （发 Event_WodeSelectRole，MainActivity 切换后重启）。管理员多一个“学校设置”，其他角色是“我的班级”。
 */
public class WodeFragment extends BaseFragment {

    private View rootView;

    public static WodeFragment instance() {
        return new WodeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so update events can arrive before
        // initView; onUpdateUserInfo checks rootView for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView() {
        rootView = View.inflate(mMainActivity, R.layout.fragment_wode, null);
        ((TextView) rootView.findViewById(R.id.title_label_centerview)).setText(R.string.main_wode);
        rootView.findViewById(R.id.title_label_leftview).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.title_label_rightview).setVisibility(View.INVISIBLE);
        // Both calls look up views in rootView, so they run only after the inflate above.
        initEvent();
        showUserInfo();
        return rootView;
    }

    @Override
    protected void lazyLoad() {
    }

    private void showUserInfo() {
        // Reloaded on each call so an update shows the latest stored info; mLogin_object is also
        // read by the school click and selectChild.
        mLogin_object = UserInfoByTokenService.getUserInfo();
        boolean parent = UserInfoByTokenService.currentUserIsParent(mLogin_object);
        StudentBaseInfo student = UserInfoByTokenService.getCurrentStudent(mLogin_object);
        ImageView headImage = (ImageView) rootView.findViewById(R.id.wode_head_iv);
        Glide.with(MyApplication.getAppContext()).load(mLogin_object.getPersonalPhotoMin()).placeholder(R.mipmap.default_image)
                .transform(new GlideCircleTransform(MyApplication.getAppContext())).into(headImage);
        ((TextView) rootView.findViewById(R.id.wode_name_tv)).setText(mLogin_object.getUserName());
        String roleText = BaseUtils.getRole(mLogin_object.getRole());
        if (parent && student != null) {
            // With a role text of X, child Amy and class 2A the label reads "X · Amy 2A"; an empty
            // class name leaves a trailing space after the child's name.
            roleText = roleText + " · " + student.getStudentName() + " " + (TextUtils.isEmpty(student.getClassName()) ? "" : student.getClassName());
        }
        ((TextView) rootView.findViewById(R.id.wode_role_tv)).setText(roleText);

        List<StudentBaseInfo> students = mLogin_object.getStudentBaseInfoList();
        // Shown only with at least two children, so selectChild, reachable only through this
        // entry, gets a non-null list of two or more names.
        rootView.findViewById(R.id.wode_child_tv).setVisibility(parent && students != null && students.size() > 1 ? View.VISIBLE : View.GONE);
        // Exact, case-sensitive match on "admin"; the school and class entries are set opposite
        // ways, so exactly one of them shows.
        boolean admin = TextUtils.equals(mLogin_object.getRole(), "admin");
        rootView.findViewById(R.id.wode_school_tv).setVisibility(admin ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.wode_class_tv).setVisibility(admin ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initEvent() {
        rootView.findViewById(R.id.wode_head_ll).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                startActivity(new Intent(mMainActivity, Wode_ChangeUserInfoActivity.class));
            }
        });
        rootView.findViewById(R.id.wode_child_tv).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                selectChild();
            }
        });
        rootView.findViewById(R.id.wode_class_tv).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                startActivity(new Intent(mMainActivity, SelectClassListActivity.class));
            }
        });
        rootView.findViewById(R.id.wode_school_tv).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent intent = new Intent(mMainActivity, Wode_SchoolClassSetting_Activity.class);
                // type "school" and the role string are the only extras sent to the settings
                // screen from here.
                intent.putExtra("type", "school");
                intent.putExtra("role", mLogin_object.getRole());
                startActivity(intent);
            }
        });
        openOnClick(R.id.wode_vip_tv, Wode_VIP_Activity.class);
        openOnClick(R.id.wode_zan_tv, Wode_ZanList_Activity.class);
        openOnClick(R.id.wode_phone_tv, Wode_ChangePhone1_Activity.class);
        openOnClick(R.id.wode_credit_tv, Wode_ChangeCredit_Activity.class);
        openOnClick(R.id.wode_kefu_tv, Wode_LianXiKefu_Activity.class);
        openOnClick(R.id.wode_setting_tv, Wode_Setting_Activity.class);
    }

    /**
     * Each entry opens its screen with no extras; screen is final so the anonymous listener can
     * capture it.
     */
    private void openOnClick(int viewId, final Class<?> screen) {
        rootView.findViewById(viewId).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                startActivity(new Intent(mMainActivity, screen));
            }
        });
    }

    private void selectChild() {
        final List<StudentBaseInfo> students = mLogin_object.getStudentBaseInfoList();
        // Dialog rows follow the list order, so the tapped index maps straight back into the same
        // list.
        String[] names = new String[students.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = students.get(i).getStudentName();
        }
        new AlertDialog.Builder(mMainActivity).setTitle(R.string.qhhz).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // students is the list read when the dialog opened, so which still picks the child
                // that was shown even if user info is reloaded meanwhile.
                EventBus.getDefault().post(new Event_WodeSelectRole(students.get(which)));
            }
        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(Event_UpdateUserInfo event) {
        // Skips events that arrive before initView has inflated the view.
        if (rootView != null) {
            showUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with register in onCreate; without it the bus would keep delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
