/*
 * Lists the accounts or roles returned by a login and lets the user pick one, then either logs in
 * again as that role or enters the main screen. The login screen's data arrives through the sticky
 * Event_MultiRole, whose fields fill the list and decide which presenter login a tap runs.
 * onLoginSuccess fetches the user info for the new token and stores it. It then either enters
 * MainActivity or, for a parent with two or more students, reopens the selection as a student
 * list. Sticky change-apply events send a join-type request and then refresh the list.
 */
package cn.com.obretec.xiaobilin.modules.login.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_ChangeCredit;
import cn.com.obretec.xiaobilin.events.Event_MultiRole;
import cn.com.obretec.xiaobilin.events.Event_StudentChangeApply;
import cn.com.obretec.xiaobilin.events.Event_TeacherChangeApply;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.listeners.OnMyRecyclerItemClickListener;
import cn.com.obretec.xiaobilin.listeners.OnSomeViewClickListener;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.LoginTokenRsp;
import cn.com.obretec.xiaobilin.models.LoginTypeEnum;
import cn.com.obretec.xiaobilin.models.LoginUserInfo;
import cn.com.obretec.xiaobilin.models.Object_UserInfo;
import cn.com.obretec.xiaobilin.models.StudentBaseInfo;
import cn.com.obretec.xiaobilin.modules.login.LoginContract;
import cn.com.obretec.xiaobilin.modules.login.adapter.Adapter_SelectRole;
import cn.com.obretec.xiaobilin.modules.login.model.SelectTypeEnum;
import cn.com.obretec.xiaobilin.modules.login.presenter.ILoginService;
import cn.com.obretec.xiaobilin.modules.login.presenter.LoginPresenterImpl;
import cn.com.obretec.xiaobilin.modules.login.presenter.LoginServiceImpl;
import cn.com.obretec.xiaobilin.modules.login.presenter.SelectRolePresenterImpl;
import cn.com.obretec.xiaobilin.modules.register.view.RegisterSetCodeActivity;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.StringUtils;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.github.zalbevik.recyclerviewutils.WrapperRecyclerView;
import com.github.zalbevik.recyclerviewutils.listener.RefreshRecyclerViewListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectRoleActivity extends BaseActivity implements LoginContract.ISelectRoleView,LoginContract.ILoginView {
    private Adapter_SelectRole roleAdapter;
    private WrapperRecyclerView recyclerView;
    /**
     * Set only by onMultiRoleEvent. initData adds these to the adapter only if that event has
     * already been handled by then.
     */
    List<LoginUserInfo> roles;
    String regUserName;
    String password;
    private String phone;
    private String verifyCode;
    private String loginType;
    LoginPresenterImpl loginPresenter;
    /**
     * Used only in onLoginSuccess, to open the student selection screen.
     */
    private ILoginService loginService = new LoginServiceImpl();
    int newRoleFlag;
    String namespace;
    /**
     * Compared with SelectTypeEnum values: MULTIPLE_STUDENT makes a tap pick a student, while
     * MULTIPLE_ACCOUNT only changes the title.
     */
    private String selectType;
    /**
     * Kept as a field so the dialog callbacks in initEvent read the user tapped last when the
     * confirm button is pressed.
     */
    Object_UserInfo selectedUser;

    private void initData(){
        recyclerView.disableRefresh();
        recyclerView.disableLoadMore();
        if (roles != null){
            for (LoginUserInfo role : roles) {
                roleAdapter.add(role);
            }
            roleAdapter.notifyDataSetChanged();
        }
        // This runs after initView set the title to selectRole, so for MULTIPLE_ACCOUNT the
        // account-selection title replaces it. A null selectType keeps the default title.
        if (selectType!=null&&selectType.equals(SelectTypeEnum.MULTIPLE_ACCOUNT.getValue())){
            ((TextView)findViewById(R.id.title_label_centerview)).setText(R.string.account_select_tile);
        }
    }

    private void initEvent() {
        recyclerView.setRecyclerViewListener(new RefreshRecyclerViewListener() {
            @Override
            public void onRefresh() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 1000);
                recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {

            }
        });
        findViewById(R.id.selectrole_create_btn).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Opens CreateNewRoleActivity in create mode and passes the "login" flag read in
                // onCreate as its "newRole" extra.
                Intent i = new Intent(thisActivity,CreateNewRoleActivity.class);
                i.putExtra("create","create");
                i.putExtra("newRole",newRoleFlag);
                startActivity(i);
            }
        });

        roleAdapter.setOnMyRecyclerItemClickListener(new OnMyRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int which) {
                // Items are cast to LoginUserInfo here; a null item is ignored.
                LoginUserInfo loginUserInfo = (LoginUserInfo) roleAdapter.getItem(which);
                if (loginUserInfo!=null){
                    // selectType is checked first: in student mode a tap only records the student
                    // id and enters the main screen with the login object already stored.
                    // Otherwise loginType chooses between an account-name login and a phone login,
                    // each passing the tapped user's id. A loginType that matches neither does
                    // nothing.
                    if (selectType!=null&&selectType.equals(SelectTypeEnum.MULTIPLE_STUDENT.getValue())){
                        UserInfoByTokenService.setStudentId(loginUserInfo.getUserId());
                        enterMainActivity();
                    }else if(LoginTypeEnum.regUserNameLoginType.getValue().equals(loginType)){
                        loginPresenter.doOtherLogin(regUserName,password,namespace,loginUserInfo.getUserId());
                    }else if(LoginTypeEnum.phoneLoginType.getValue().equals(loginType)){
                        loginPresenter.doPhoneLogin(phone,verifyCode,namespace,loginUserInfo.getUserId());
                    }
                }
            }
        });

        roleAdapter.setOnSomeViewClickListener(new OnSomeViewClickListener() {
            @Override
            public void onItemClick(View v, final int which) {
                Object_UserInfo user = (Object_UserInfo) roleAdapter.getItem(which);
                selectedUser = user;
                // Any role other than "student", including null, takes the second branch, which
                // adds the "teacher" extra. Both branches open the code screen in "changeapply"
                // mode only after the user confirms the dialog.
                if (TextUtils.equals(user.getRole(),"student")){
                    showSureCancelDialog(getString(R.string.nqdybgsqm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(thisActivity, RegisterSetCodeActivity.class);
                            intent.putExtra("userId", selectedUser.getUserId());
                            intent.putExtra("type", "changeapply");
                            startActivity(intent);
                        }
                    });
                }else {
                    showSureCancelDialog(getString(R.string.nqdybgsqm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(thisActivity, RegisterSetCodeActivity.class);
                            intent.putExtra("userId", selectedUser.getUserId());
                            intent.putExtra("teacher", "teacher");
                            intent.putExtra("type", "changeapply");
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        initTitle();

        // Hidden here, although the create button's listener is still attached in initEvent.
        findViewById(R.id.create_cv).setVisibility(View.GONE);
        recyclerView = (WrapperRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(thisActivity);
        recyclerView.setLayoutManager(layoutManager);
        // Shown by the list while the adapter holds no items, which is the case until roles are
        // added.
        View mUserEmptyView = getLayoutInflater().inflate(R.layout.emptyview, null);
        recyclerView.setEmptyView(mUserEmptyView);
        roleAdapter = new Adapter_SelectRole(new ArrayList<>());
        recyclerView.setAdapter(roleAdapter);
        recyclerView.disableLoadMore();
        roleAdapter.clear();
    }

    public void changeApply(String theCode,String userId,String classId, String namespace,String joinFlag){
        // The casts restore the GetRequest type after the chained builder calls, so params can be
        // added conditionally below.
        GetRequest getRequest = (GetRequest) ((GetRequest) OkGo.get("https://www.campus-app.example/startM/StartRegisterUser_changeApply.do?")
                .cacheKey(Constant.StartRegisterUser_changeApply)
                .cacheMode(CacheMode.DEFAULT)).tag(this);
        // joinFlag "1" maps to joinType "2"; any other value, including null, maps to "0". The
        // teacher handler passes "1" and so sends "2", and the student handler passes "0" and
        // sends "0".
        if (TextUtils.equals("1",joinFlag)) {
            getRequest.params("joinType", "2");
        }else {
            getRequest.params("joinType", "0");
        }
        getRequest.params("theCode", theCode).params("userId", userId).params("classId", classId).params("namespace", namespace);
        getRequest.execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
                            @Override
                            public void onSuccess(String res, Call call, Response response) {
                                // The progress dialog is closed before the success toast, and 500
                                // ms later the list's automatic refresh is started.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(mContext, R.string.czcg, Toast.LENGTH_SHORT).show();
                                recyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerView.autoRefresh();
                                    }
                                },500);
                            }
        });
    }

    public void getRoleList(){
        // Requires a login object; the request sends its user id with isNew set to "y".
        final String userId = mLogin_object.getUserId();
        OkGo.get("https://www.campus-app.example/startM/StartRegisterUser_queryMyRoleUser.do?")
                .params("userId",userId)
                .params("isNew","y")
                .cacheKey(Constant.StartRegisterUser_queryMyRoleUser)
                .cacheMode(CacheMode.DEFAULT)
                .tag(this)
                .execute(new AbstractJsonCallback<JsonArray>(JsonArray.class) {
                    @Override
                    public void onSuccess(JsonArray jsonObject, Call call, Response response) {
                        // A null or empty array leaves the current entries in place instead of
                        // clearing them. A non-empty one replaces them all with the expanded list
                        // from parseUserList.
                        if (jsonObject !=null&& jsonObject.size()>0){
                            roleAdapter.clear();
                            for (Object_UserInfo object_userInfo : parseUserList(jsonObject)) {
                                roleAdapter.add(object_userInfo);
                            }
                            roleAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onAfter(JsonArray jsonArray, Exception e) {
                        super.onAfter(jsonArray, e);
                        // onAfter runs after both success and failure, so the refresh indicator is
                        // stopped either way.
                        recyclerView.refreshComplete();
                    }
                });
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        findViewById(R.id.title_label_leftview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView)findViewById(R.id.title_label_centerview)).setText(R.string.selectRole);

        ImageView add = (ImageView) findViewById(R.id.title_label_rightview);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // INVISIBLE rather than GONE, so the right slot still takes up its space in the title bar.
        add.setVisibility(View.INVISIBLE);

    }

    /**
     * These view callbacks, down to reloadDataFinish, have empty bodies, so register-dialog, token
     * and SMS-code notifications from the presenters have no effect on this screen.
     */
    @Override
    public void showRegisterDialog() {

    }

    @Override
    public void getTokenSuccess(GetUserInfoByTokenRsp rsp) {

    }

    @Override
    public void getTokenError(GetUserInfoByTokenRsp rsp) {

    }

    @Override
    public void getTokenSuccess() {

    }

    @Override
    public void getTokenError() {

    }

    @Override
    public void onSuccessSendVerifyCode(String smsCode) {

    }

    @Override
    public void reloadDataFinish() {

    }

    /**
     * Sticky, so an apply event posted before this screen registered is still delivered; it is
     * removed once handled, so a later screen does not apply again. Teachers pass "1", which
     * becomes joinType "2".
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onTChangeEvent(Event_TeacherChangeApply event){
        EventBus.getDefault().removeStickyEvent(event);
        changeApply(event.getCode(),event.getUserId(),event.getClassId(),event.getNamespace(),"1");
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onChangeEvent(Event_StudentChangeApply event){
        // Students pass "0", which changeApply sends as joinType "0".
        changeApply(event.getCode(),event.getUserId(),event.getClassId(),event.getNamespace(),"0");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views already exist while the base
        // class's onCreate runs.
        setContentView(R.layout.activity_select_role);
        super.onCreate(savedInstanceState);
        // The role chosen on the login screen; a new role made from a login (not from adding an
        // account) belongs to the user already there.
        namespace = getIntent().getStringExtra("roleSelectStatus");
        // A missing "login" extra gives 0; the value is only passed on to CreateNewRoleActivity.
        newRoleFlag = getIntent().getIntExtra("login", 0);
        new SelectRolePresenterImpl(this);
        loginPresenter = new LoginPresenterImpl(this);
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onLoginSuccess(final LoginTokenRsp rsp, final String userName, final String password,final String phone,final String verifyCode,final String loginType) {
        // A null response, a null token and an empty token all end with the same error message as
        // a failed user-info request.
        if (rsp != null && rsp.getToken() != null && !StringUtils.isEmpty(rsp.getToken())) {
            OkGo.post("https://www.campus-app.example/startM/StartRegisterUser_getUserInfoByToken.do?")
                    .cacheKey(Constant.StartRegisterUser_getUserInfoByToken)
                    .cacheMode(CacheMode.DEFAULT)
                    .tag(this)
                    .execute(new AbstractJsonCallback<GetUserInfoByTokenRsp>(GetUserInfoByTokenRsp.class) {
                        @Override
                        public void onSuccess(final GetUserInfoByTokenRsp getUserInfoByTokenRsp, Call call, Response response) {
                            // A body that parses to null counts as a failure, with the same
                            // message.
                            if (getUserInfoByTokenRsp == null) {
                                onNetError(getString(R.string.login_error_tip_code_is_empty));
                            } else {
                                // The info response is completed with the typed password (the
                                // parameter, not the field of the same name) and the login token.
                                // It then becomes both this screen's login object and the one held
                                // by UserInfoByTokenService.
                                getUserInfoByTokenRsp.setInputPassword(password);
                                getUserInfoByTokenRsp.setToken(rsp.getToken());
                                SelectRoleActivity.this.mLogin_object = getUserInfoByTokenRsp;
                                UserInfoByTokenService.setUserInfo(SelectRoleActivity.this.mLogin_object);
                                if (UserInfoByTokenService.currentUserIsParent(SelectRoleActivity.this.mLogin_object)) {
                                    // Only parents with at least two students choose again. With
                                    // three students, the selection screen opens listing three
                                    // entries. One student or a null list goes straight to the
                                    // main screen, as does any user who is not a parent.
                                    if (SelectRoleActivity.this.mLogin_object.getStudentBaseInfoList() != null && SelectRoleActivity.this.mLogin_object.getStudentBaseInfoList().size() >= 2) {
                                        List<LoginUserInfo> studentList = new ArrayList<>();
                                        for (StudentBaseInfo studentBaseInfo : SelectRoleActivity.this.mLogin_object.getStudentBaseInfoList()) {
                                            // Each student becomes a LoginUserInfo with role
                                            // "student" and the student id as user id. A tap in
                                            // MULTIPLE_STUDENT mode then stores that id through
                                            // setStudentId.
                                            LoginUserInfo loginUserInfo = new LoginUserInfo();
                                            loginUserInfo.setClassName(studentBaseInfo.getClassName());
                                            loginUserInfo.setGrade(studentBaseInfo.getGrade());
                                            loginUserInfo.setOrgId(studentBaseInfo.getOrgId());
                                            loginUserInfo.setOrgName(studentBaseInfo.getOrganizationName());
                                            loginUserInfo.setRole("student");
                                            loginUserInfo.setUserId(studentBaseInfo.getStudentId());
                                            loginUserInfo.setUserName(studentBaseInfo.getStudentName());
                                            studentList.add(loginUserInfo);
                                        }
                                        // MULTIPLE_STUDENT mode makes taps on the next selection
                                        // screen skip the presenter login. That screen also
                                        // receives this screen's namespace and the same user name
                                        // and password.
                                        loginService.gotoSelectStudentActivity(SelectRoleActivity.this.thisActivity, SelectRoleActivity.this.namespace, userName, password, studentList, SelectTypeEnum.MULTIPLE_STUDENT, 0);
                                    } else {
                                        enterMainActivity();
                                    }
                                } else {
                                    enterMainActivity();
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // The base handler runs first; the network failure then shows the same
                            // message as an empty token.
                            onNetError(getString(R.string.login_error_tip_code_is_empty));
                        }
                    });
        } else {
            onNetError(getString(R.string.login_error_tip_code_is_empty));
        }
    }

    /**
     * Turns each array element into an Object_UserInfo and keeps array order. For example, a
     * teacher followed by a parent with two students gives three entries: the teacher, then both
     * students with isParent "y" and the parent's user id. A parent with a null or empty student
     * list is kept as itself.
     */
    private ArrayList<Object_UserInfo> parseUserList(JsonArray jsonArray){
        final ArrayList<Object_UserInfo> userList = new ArrayList<>();
        for(JsonElement jsonElement :jsonArray){
            Gson gson2 = new Gson();
            Object_UserInfo objectUserInfo = gson2.fromJson(jsonElement,Object_UserInfo.class);
            // a parent's students are listed in place of the parent, marked with the parent's id
            if (TextUtils.equals("parent",objectUserInfo.getRole())){
                if (objectUserInfo.getStudentList()!=null&&objectUserInfo.getStudentList().size()>0){
                    for (Object_UserInfo userInfo : objectUserInfo.getStudentList()) {
                        userInfo.setIsParent("y");
                        userInfo.setParentId(objectUserInfo.getUserId());
                        userList.add(userInfo);
                    }
                }else {
                    userList.add(objectUserInfo);
                }
            }else {
                userList.add(objectUserInfo);
            }
        }
        return userList;
    }

    private void enterMainActivity(){
        // Shows the success HUD, then 500 ms later starts MainActivity, posts Event_ChangeCredit
        // and finishes this screen. The delay leaves the HUD visible for that time.
        SVProgressHUD sv = new SVProgressHUD(mContext);
        sv.showSuccessWithStatus(getString(R.string.dlcg));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                // Posted after startActivity and before finish. It carries whichever login object
                // is set when the delayed task runs, with the flag true.
                EventBus.getDefault().post(new Event_ChangeCredit(mLogin_object,true));
                thisActivity.finish();
            }
        }, 500);
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onMultiRoleEvent(Event_MultiRole event){
        // All fields are replaced from the event each time it is delivered, and the sticky event
        // is not removed here. These values are read later by initData and by the item-click
        // handler.
        roles = event.getRoles();
        regUserName = event.getRegUserName();
        password = event.getPassword();
        selectType = event.getSelectType();
        phone = event.getPhone();
        verifyCode = event.getVerifyCode();
        loginType = event.getLoginType();
    }
}
