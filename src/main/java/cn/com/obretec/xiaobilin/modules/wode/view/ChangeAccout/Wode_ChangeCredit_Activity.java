/*
 * Shows the saved login accounts in a swipe list and lets the user switch to one, delete one, add
 * one or log out. Tapping a row ends the IM session and calls the presenter's doOtherLogin with
 * the stored password, or first asks for a password in a dialog that also offers an SMS-code
 * route; the SMS route returns as Event_CheckVerifyCode and goes to doPhoneLogin. onLoginSuccess
 * installs the returned token as a common OkGo header, fetches the user info, stores it through
 * UserInfoByTokenService and hands it to loginPresenter.getToken. getTokenSuccess or getTokenError
 * then posts Event_ChangeCredit and closes the screen. loginUserList is shared by the adapter and
 * the click handlers, and it is reloaded from UserInfoByTokenService after each change.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_ChangeCredit;
import cn.com.obretec.xiaobilin.events.Event_CheckVerifyCode;
import cn.com.obretec.xiaobilin.events.Event_LoginOut;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.LoginTokenRsp;
import cn.com.obretec.xiaobilin.modules.login.LoginContract;
import cn.com.obretec.xiaobilin.modules.login.presenter.LoginPresenterImpl;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;
import cn.com.obretec.xiaobilin.modules.register.view.RegisterSelectRoleActivity;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.GlideCircleTransform;
import cn.com.obretec.xiaobilin.utils.StringUtils;

import com.baoyz.swipemenulistview.BaseSwipeListAdapter;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.ALog;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;
import com.zalbera.imsdk.imkit.TeewonIM;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提供用户用于切换登录账户界面
 */

public class Wode_ChangeCredit_Activity extends BaseActivity implements View.OnClickListener, LoginContract.ILoginView {
    private SwipeMenuListView listView;
    private CreditAccountAdapter creditAdapter;
    /**
     * Backing list for the adapter. Handlers replace the whole list with a fresh copy from
     * UserInfoByTokenService instead of editing it, and the adapter reads this field on every
     * call, so a reassignment followed by notifyDataSetChanged is enough to refresh the rows.
     */
    private List<GetUserInfoByTokenRsp> loginUserList = new ArrayList<>();
    LoginPresenterImpl loginPresenter;
    /**
     * Snapshot of the current account's user name and password, taken once in initData. It blocks
     * deleting the active account and decides which row gets the selected mark. It is never
     * refreshed, because a successful switch finishes the activity.
     */
    private String currentRegUserName;
    private String currentPassword;


    /**
     * initView sets the adapter before initData fills loginUserList. The adapter reads the field
     * on each call, so the first layout pass already sees the stored accounts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_change_credit);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // The presenter reports back through this activity's ILoginView callbacks, chiefly
        // onLoginSuccess and then getTokenSuccess or getTokenError.
        loginPresenter = new LoginPresenterImpl(this);
        loginUserList=UserInfoByTokenService.getLoginUserInfoList();
        currentRegUserName=UserInfoByTokenService.getUserInfo().getRegUserName();
        currentPassword=UserInfoByTokenService.getUserInfo().getInputPassword();
    }

    private void initEvent() {
        findViewById(R.id.btn_addCredit).setOnClickListener(this);
        findViewById(R.id.btn_loginout).setOnClickListener(this);

    }

    private void initView() {
        initTitle();
        listView = (SwipeMenuListView) findViewById(R.id.swipeLV);
        creditAdapter = new CreditAccountAdapter();
        listView.setAdapter(creditAdapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds a single-item menu, so the delete action always arrives in onMenuItemClick as
            // index 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
                        0x66, 0x66
                )));
                // set item width
                deleteItem
                        .setWidth(DensityUtil.dip2px(Wode_ChangeCredit_Activity.this, 70));
                deleteItem.setTitle(R.string.delete);
                // set title color
                deleteItem.setTitleColor(Color.WHITE);
                // set title size
                deleteItem.setTitleSize(16);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
// set creator
        listView.setMenuCreator(creator);
// step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        GetUserInfoByTokenRsp loginUser = loginUserList.get(position);
                        // Accounts are matched by registered user name. Deleting the account that
                        // is logged in is refused with an info message, and the list is left
                        // unchanged.
                        if(TextUtils.equals(currentRegUserName,loginUser.getRegUserName())){
                            new SVProgressHUD(thisActivity).showInfoWithStatus(getString(R.string.jzscdqdlzh),SVProgressHUD.SVProgressHUDMaskType.Black);
                        }else {
                            UserInfoByTokenService.removeLoginUserInfo(loginUser);
                            // The list is re-read from the service rather than edited locally, so
                            // the rows match what is actually stored after the removal.
                            loginUserList=UserInfoByTokenService.getLoginUserInfoList();
                            creditAdapter.notifyDataSetChanged();
                            new SVProgressHUD(thisActivity).showInfoWithStatus(getString(R.string.sccg),SVProgressHUD.SVProgressHUDMaskType.Black);
                        }
                        break;
                }
                // Returning false lets the swipe list close the opened menu after the action.
                return false;
            }
        });
        listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press opens the same delete menu as a swipe. Returning true consumes the
                // press, so no item click follows it.
                listView.smoothOpenMenu(position);
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Positions outside the list are ignored. For example, with 3 accounts, position 3
                // does nothing.
                if (position < loginUserList.size()){
                    final GetUserInfoByTokenRsp user = loginUserList.get(position);
                    // When no password was saved with the account, the user must type one before
                    // switching. Otherwise the saved password is used directly.
                    if(TextUtils.isEmpty(user.getInputPassword())) {
                        View diaLogView = LayoutInflater.from(thisActivity).inflate(R.layout.alertdialog_edit_clicktext, null);
                        final EditText editText = diaLogView.findViewById(R.id.edit_clicktext_et);
                        TextView clickText = diaLogView.findViewById(R.id.edit_clicktext_tv);
                        clickText.setOnClickListener(new AbstractOnClickAvoidForceListener() {
                            @Override
                            public void onClickAvoidForce(View v) {
                                // The code-login screen receives the account's phone and its row
                                // position. Its result returns to this activity as
                                // Event_CheckVerifyCode.
                                Intent smsIntent = new Intent(thisActivity,Wode_ChangeByCodeLogin_Activity.class);
                                smsIntent.putExtra("phone",user.getPhone());
                                smsIntent.putExtra("position",position);
                                startActivity(smsIntent);
                            }
                        });
                        final AlertDialog diaLog = new AlertDialog.Builder(thisActivity)
                                .setTitle(R.string.mmsxts)
                                .setView(diaLogView)
                                .setPositiveButton(R.string.qd, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String inputPassword = editText.getText().toString();
                                        // An empty entry does nothing. The dialog still closes,
                                        // because the positive button dismisses it.
                                        if (!TextUtils.isEmpty(inputPassword)) {
                                            // The IM session of the old account is ended before
                                            // the login request for the new one starts.
                                            TeewonIM.getInstance().logout();
                                            if (null == user) {
                                                Toast.makeText(mContext, getString(R.string.sjyc), Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            loginPresenter.doOtherLogin(user.getRegUserName(), inputPassword, user.getRole(), user.getUserId());
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.qx, null)
                                .create();

                        diaLog.show();

                        // getButton only returns the buttons once the dialog has been shown, so
                        // the colours must be set after show().
                        diaLog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.maincolor));
                        diaLog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.textnormal9));
                    }else{
                        // The progress indicator is shown here before the login request starts.
                        // onNetAfter in onLoginSuccess's callback hides it.
                        onNetBefore();
                        TeewonIM.getInstance().logout();
                        loginPresenter.doOtherLogin(user.getRegUserName(),user.getInputPassword(),user.getRole(),user.getUserId());
                    }
                }
            }
        });


    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The left icon closes the screen, and the right icon is kept but made invisible.
        ImageView slicon = (ImageView) findViewById(R.id.title_label_leftview);
        slicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTv = (TextView) findViewById(R.id.title_label_centerview);
        titleTv.setText(R.string.changehanghao);
        ImageView sousuoicon = (ImageView) findViewById(R.id.title_label_rightview);
        sousuoicon.setImageResource(R.mipmap.sousuo);
        sousuoicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the title stays
        // where the layout places it.
        sousuoicon.setVisibility(View.INVISIBLE);
    }

    /**
     * Receives the SMS verification result from the code-login screen. It ends the IM session,
     * then logs in by phone and code through the same presenter callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckVerifyCodeEvent(Event_CheckVerifyCode event) {
        TeewonIM.getInstance().logout();
        loginPresenter.doPhoneLogin(event.getMobile(), event.getCode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addCredit:
                Intent intentLogin = new Intent(Wode_ChangeCredit_Activity.this, LoginActivity.class);
                // Opens the login screen with the extra "ADD" set to 1.
                intentLogin.putExtra("ADD", 1);
                startActivity(intentLogin);
                break;
            case R.id.btn_loginout:
                confirmLogout();
                break;
        }
    }

    @Override
    public void getTokenSuccess(GetUserInfoByTokenRsp bean) {
        // Last step of a successful switch: the returned user becomes mLogin_object,
        // Event_ChangeCredit is posted with true, and the screen closes.
        new SVProgressHUD(thisActivity).showSuccessWithStatus(getString(R.string.qhcg));
        mLogin_object = bean;
        EventBus.getDefault().post(new Event_ChangeCredit(mLogin_object, true));
        thisActivity.finish();
    }

    @Override
    public void getTokenError(final GetUserInfoByTokenRsp loginUser) {
        // When the token step fails, the switch still goes ahead after the user confirms the
        // dialog. The same event is posted with the user that was passed in.
        showSureDialog(getString(R.string.ltfwqycdlhltbky), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mLogin_object = loginUser;
                EventBus.getDefault().post(new Event_ChangeCredit(mLogin_object, true));
                thisActivity.finish();
            }
        });
    }

    /**
     * Adapter over loginUserList. Each call reads the current field, so its size and items follow
     * any reassignment.
     */
    class CreditAccountAdapter extends BaseSwipeListAdapter {
        @Override
        public int getCount() {
            return loginUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return loginUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids are not stable across deletions.
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // This reports that not all items are enabled, while isEnabled returns true for every
            // position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }
        @Override
        public ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent) {
            // ViewHolder2's constructor stores itself as the view's tag, so getTag returns the
            // holder for both freshly inflated and recycled views.
            ViewHolder2 vh2 = null;
            boolean needInflate = false;
            if (convertView == null) {
                needInflate = true;
                convertView = View.inflate(  getApplicationContext(), R.layout.item_list_credit, null);
                vh2 = new ViewHolder2(convertView);
            }
            vh2 = (ViewHolder2) convertView.getTag();

            final GetUserInfoByTokenRsp bean = (GetUserInfoByTokenRsp) getItem(position);
            if(bean!=null){
                // The avatar is loaded through the application context and cropped to a circle,
                // with a placeholder shown until the image arrives.
                Glide.with(MyApplication.getAppContext())
                            .load(bean.getPersonalPhotoMin())
                            .placeholder(R.drawable.im_pub_no_image)
                            .transform(new GlideCircleTransform(thisActivity))
                            .into(vh2.iconView);

            }

            vh2.nameTv.setText( bean.getUserName());
            vh2.phoneTv.setText( bean.getPhone());
            // A row is marked selected when its user name equals the current one and the passwords
            // do not conflict, meaning either side is empty or both are equal. For example, if
            // currentPassword is empty, every row with the current user name gets the mark.
            if(TextUtils.equals(currentRegUserName,bean.getRegUserName())&&(TextUtils.isEmpty(currentPassword)||TextUtils.isEmpty(bean.getInputPassword())||TextUtils.equals(currentPassword,bean.getInputPassword()))){
                vh2.markView.setImageResource(R.mipmap.adapter_selected);
            }else{
                vh2.markView.setImageResource(R.mipmap.adapter_nselected);
            }

            // a freshly inflated view is not reusable
            return new ContentViewWrapper(convertView, !needInflate);
        }


        class ViewHolder2 {

            ImageView iconView;
            ImageView markView;
            TextView nameTv;
            TextView phoneTv;
            LinearLayout ll;


            /**
             * Looks up the row's child views once, then attaches the holder to the row as its tag
             * for later reuse.
             */
            public ViewHolder2(View parent) {
                iconView = (ImageView) parent.findViewById(R.id.iv_icon);
                markView = (ImageView) parent.findViewById(R.id.iv_mark);
                nameTv = (TextView) parent.findViewById(R.id.tv_name);
                phoneTv = (TextView) parent.findViewById(R.id.tv_phone);
                ll = (LinearLayout) parent.findViewById(R.id.ll);
                parent.setTag(this);
            }

        }
    }
    @Override
    public void reloadDataFinish() {
        // Redraws the rows from the current list and scrolls back to the top.
        creditAdapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void onSuccessSendVerifyCode(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showRegisterDialog() {
        // Offers registration for an unregistered phone. The positive button opens
        // RegisterSelectRoleActivity.
        showSureCancelDialog(getString(R.string.tips), getString(R.string.sjhwzcsfxzzc), getString(R.string.qd), getString(R.string.qx), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(thisActivity, RegisterSelectRoleActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks for confirmation, then posts Event_LoginOut(true) and closes this screen. Event
     * subscribers carry out the actual logout.
     */
    private void confirmLogout() {
        showSureCancelDialog(getString(R.string.nqdtcm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
//                登出
                EventBus.getDefault().post(new Event_LoginOut(true));
                finish();
            }
        });
    }
    @Override
    public void onLoginSuccess(LoginTokenRsp loginRsp, final String account, final String password, final String loginKind,  final String regUserid, String loginKey) {
        // The flow goes on only when the response carries a non-empty token. Every other case
        // reports a login error.
        if (loginRsp != null && null != loginRsp.getToken() && !StringUtils.isEmpty(loginRsp.getToken())) {
            onNetBefore();
            HttpHeaders headers = new HttpHeaders();
            headers.put("xbl-access-token", loginRsp.getToken());
            // Adds the new token as a common header for later OkGo requests, so this user-info
            // request and any later ones carry the new account's token.
            OkGo.getInstance().addCommonHeaders(headers);
            ((PostRequest) OkGo.post("https://www.app-server.example/startM/StartRegisterUser_getUserInfoByToken.do?")
                    .cacheKey(Constant.StartRegisterUser_getUserInfoByToken)
                    .cacheMode(CacheMode.DEFAULT)
                    .tag(this))
                    .execute(new AbstractJsonCallback<GetUserInfoByTokenRsp>(GetUserInfoByTokenRsp.class) {
                        @Override
                        public void onSuccess(GetUserInfoByTokenRsp userInfo, Call call, Response response) {
                            // The progress indicator is hidden first, so it is always cleared,
                            // whichever branch follows.
                            onNetAfter();
                            if (userInfo != null) {
                                // The response carries neither the password nor the token, so both
                                // are copied in. The saved entry then has a password, and the next
                                // tap on this row in onItemClick switches without a prompt.
                                userInfo.setInputPassword(password);
                                userInfo.setToken(loginRsp.getToken());
                                mLogin_object=userInfo;
                                // 保存当前用户信息
                                UserInfoByTokenService.setUserInfo(userInfo);
                                ALog.d("robin "+Wode_ChangeCredit_Activity.class.getSimpleName()+" userInfo "+userInfo.getUserId());
                                UserInfoByTokenService.saveOrUpdateLoginUserInfo(mLogin_object);
                                loginPresenter.getToken(mLogin_object);
                            } else {
                                onNetError(getString(R.string.login_error_tip_code_is_empty));
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // The progress indicator is hidden before the base error handling runs
                            // and the login error message is shown.
                            onNetAfter();
                            super.onError(call, response, e);
                            onNetError(getString(R.string.login_error_tip_code_is_empty));
                        }
                    });
        } else {
            onNetError(getString(R.string.login_error_tip_code_is_empty));
        }
    }
}
