/*
 * Runs a login screen with an account/password form and a phone/verification-code form, which
 * share one role picker whose choice must be set before either login is sent. onCreate builds the
 * views, wires every listener, then reads intent extras and starts an area-config request that can
 * reveal an extra link button. Login requests go to LoginPresenterImpl, and results come back
 * through the ILoginView callbacks such as onLoginSuccess, onNetError and onSuccessSendVerifyCode.
 * A token login then fetches user info, stores it in UserInfoByTokenService and opens a role
 * picker, a student picker or the main screen. The visible form is stored in the isPhoneView
 * preference and restored in onResume.
 */
package cn.com.obretec.xiaobilin.modules.login.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.MyApplication;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.adapters.Wode_Change_Adapter;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.events.Event_ChangeCredit;
import cn.com.obretec.xiaobilin.events.Event_HotFixOnLoad;
import cn.com.obretec.xiaobilin.events.Event_MultiRole;
import cn.com.obretec.xiaobilin.events.Event_RegisterFinish;
import cn.com.obretec.xiaobilin.events.Event_Register_PhoneHasRegister;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.models.AreaConfigRsp;
import cn.com.obretec.xiaobilin.models.FlavorEnum;
import cn.com.obretec.xiaobilin.models.GetUserInfoByTokenRsp;
import cn.com.obretec.xiaobilin.models.LoginTokenRsp;
import cn.com.obretec.xiaobilin.models.LoginUserInfo;
import cn.com.obretec.xiaobilin.models.StudentBaseInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.FileInitEngine;
import cn.com.obretec.xiaobilin.modules.login.LoginContract;
import cn.com.obretec.xiaobilin.modules.login.model.SelectTypeEnum;
import cn.com.obretec.xiaobilin.modules.login.presenter.ILoginService;
import cn.com.obretec.xiaobilin.modules.login.presenter.LoginPresenterImpl;
import cn.com.obretec.xiaobilin.modules.login.presenter.LoginServiceImpl;
import cn.com.obretec.xiaobilin.modules.password.view.FindPswdActivity;
import cn.com.obretec.xiaobilin.modules.register.view.RegisterSelectRoleActivity;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.DensityUtil;
import cn.com.obretec.xiaobilin.utils.StringUtils;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.ALog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.zalbera.service.sdcardspace.SDCardUtils;
import com.zalbera.service.sdcardspace.StorageServiceFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A login screen that offers login via account/password or phone/verify code.
 */
public class LoginActivity extends BaseActivity  implements LoginContract.ILoginView
{
	/**
	 * Created in onCreate before initEvent, because the get-code button and both login paths call
	 * it.
	 */
	LoginPresenterImpl presenter;
	private Button registerButton;
	private LinearLayout otherLoginLayout;
	private AutoCompleteTextView accountInput;
	private AutoCompleteTextView passwordInput;
	private Button forgetPasswordButton;
	private Button accountLoginButton;
	private Button switchToPhoneButton;
	private Button loginProblemButton;
	private ImageView togglePasswordView;
	private TextView splitJxText;
	private Button linkJxButton;
	private LinearLayout phoneLoginLayout;
	private AutoCompleteTextView phoneInput;
	private EditText verifyCodeInput;
	private Button getCodeButton;
	private Button phoneLoginButton;
	private Button switchToAccountButton;
	private Button phoneLoginProblemButton;
	private Button serverButton;
	private LinearLayout studentRoleLayout;
	private LinearLayout parentRoleLayout;
	private LinearLayout teacherRoleLayout;
	private LinearLayout adminRoleLayout;
	private ImageView roleTriangle1;
	private ImageView roleTriangle2;
	private ImageView roleTriangle3;
	private ImageView roleTriangle4;
	private ImageView roleHead1;
	private ImageView roleHead2;
	private ImageView roleHead3;
	private ImageView roleHead4;
	private TextView splitButton;
	/**
	 * Runs for 90,000 ms and ticks every 1,000 ms. It is started from onSuccessSendVerifyCode and
	 * cancelled in onDestroy, and it locks the get-code button while it runs.
	 */
	final VerifyCodeTimer verifyCodeTimer = new LoginActivity.VerifyCodeTimer(90 * 1000, 1000);

	/**
	 * 0 means the password is masked and 1 means it is shown. The toggle listener flips it after
	 * each tap.
	 */
	private int passwordVisibleFlag = 0;
	/**
	 * Holds "student", "parent", "teacher" or "admin" once a role tile is tapped. It starts empty,
	 * and initData can overwrite it with the ROLE extra, which may be null. Both login paths
	 * refuse to start while it is empty.
	 */
	private String selectedRole="";
	/**
	 * Read from the ADD extra, defaulting to 0. When it is 1, SelectRoleActivity gets no "login"
	 * extra. It is also forwarded unchanged to the student picker.
	 */
	private int addMode;
	/**
	 * Time of the last back press that showed the exit toast. A second press within 2,000 ms of it
	 * exits the app.
	 */
	private long lastBackPressTime = 0;
	private ILoginService loginService = new LoginServiceImpl();


	/**
	 * Must run after initView, because it writes into accountInput, and the area-config callback
	 * it starts changes the link views.
	 */
	private void initData()
	{
		addMode = getIntent().getIntExtra("ADD", 0);
		selectedRole = getIntent().getStringExtra("ROLE");
		String loginOut="";
		loginOut= getIntent().getStringExtra("LOGINOUT");
		String versionName=BaseUtils.GetVersion(this);
		// The area id is fixed. The version name is passed as the second argument, and only the
		// areaId parameter is added to the request.
		loadAreaConfig("430000",versionName);
		// When the screen is opened with LOGINOUT set to "1", the account field is prefilled with
		// the registered user name from the stored user info, if there is any.
		if(loginOut!=null&&loginOut.equals("1"))
		{
			if (UserInfoByTokenService.getUserInfo()!=null)
			{
				accountInput.setText(UserInfoByTokenService.getUserInfo().getRegUserName());

			}
		}
	}

	/**
	 * Attaches all listeners. It reads the view fields, so it must run after initView, and it
	 * calls presenter, so the presenter must exist first.
	 */
	private void initEvent()
	{
		// The four role tiles only record the choice and redraw the picker. No request is sent
		// until a login is attempted.
		studentRoleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedRole = "student";
				showSelectedRole(selectedRole);
			}
		});
		parentRoleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedRole = "parent";
				showSelectedRole(selectedRole);
			}
		});
		teacherRoleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedRole = "teacher";
				showSelectedRole(selectedRole);
			}
		});
		adminRoleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedRole = "admin";
				showSelectedRole(selectedRole);
			}
		});
		serverButton.setOnClickListener(new AbstractOnClickAvoidForceListener()
		{
			@Override
			public void onClickAvoidForce(View v)
			{
				Intent intent = new Intent(mContext, ServerActivity.class);
				startActivity(intent);
			}
		});
		togglePasswordView.setOnClickListener(new AbstractOnClickAvoidForceListener()
		{
			@Override
			public void onClickAvoidForce(View v)
			{
				// The icon and input type are chosen from the old flag value before the flag is
				// flipped. For example, flag 0 makes the password visible with the hide icon, then
				// sets the flag to 1.
				if (passwordVisibleFlag == 0)
				{
					togglePasswordView.setImageResource(R.mipmap.login_hidepsd);
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else
				{
					togglePasswordView.setImageResource(R.mipmap.login_seepsd);
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				if (passwordVisibleFlag == 0)
				{
					passwordVisibleFlag = 1;
				} else
				{
					passwordVisibleFlag = 0;
				}
			}
		});
		forgetPasswordButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MobclickAgent.onEvent(thisActivity, "FORGET_PASSWORD_TAP");
				// Builds three dialog rows whose order matters. Row 0 maps to role "admin", row 1
				// to "teacher", and any other row to "parent". Each row opens FindPswdActivity
				// with the current account text as "uPhone".
				List<Map<String, String>> teachers = new ArrayList<Map<String, String>>();
				Map<String, String> smap = new HashMap<String, String>();
				smap.put("title", getString(R.string.wjglzmm));
				Map<String, String> smap1 = new HashMap<String, String>();
				smap1.put("title", getString(R.string.wjlsmm));
				Map<String, String> smap2 = new HashMap<String, String>();
				smap2.put("title", getString(R.string.wjjzmm));
				teachers.add(smap);
				teachers.add(smap1);
				teachers.add(smap2);
				Wode_Change_Adapter adapter = new Wode_Change_Adapter(thisActivity, teachers);
				DialogPlus.newDialog(thisActivity).setAdapter(adapter).setContentHolder(new ListHolder())
						.setGravity(Gravity.BOTTOM).setCancelable(true)
						.setOnItemClickListener(new OnItemClickListener()
						{
							@Override
							public void onItemClick(DialogPlus dialog, Object item, View view, int position)
							{
								dialog.dismiss();
								if (position == 0) {
									Intent intent = new Intent(mContext, FindPswdActivity.class);
									intent.putExtra("uPhone", accountInput.getText().toString());
									intent.putExtra("role", "admin");
									startActivity(intent);
								} else if (position == 1) {
									Intent intent = new Intent(mContext, FindPswdActivity.class);
									intent.putExtra("uPhone", accountInput.getText().toString());
									intent.putExtra("role", "teacher");
									startActivity(intent);
								} else {
									Intent intent = new Intent(mContext, FindPswdActivity.class);
									intent.putExtra("uPhone", accountInput.getText().toString());
									intent.putExtra("role", "parent");
									startActivity(intent);
								}
							}
						}).setExpanded(false).create().show();
			}
		});
		accountInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
			{
				// Enter or the field's own action moves focus to the password field instead of
				// submitting.
				if (id == R.id.email || id == EditorInfo.IME_NULL)
				{
					passwordInput.setError(null);
					passwordInput.requestFocus();
					return true;
				}
				return false;
			}
		});

		passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
			{
				// The password field submits on its own action id, IME_NULL, 6
				// (EditorInfo.IME_ACTION_DONE) or an Enter key event. It returns true so the
				// keyboard does not handle the action again.
				if (id == R.id.password || id == EditorInfo.IME_NULL || id == 6 || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					MobclickAgent.onEvent(thisActivity, "LOGIN_BUTTON_TAP");
					if (TextUtils.isEmpty(selectedRole)) {
						Toast.makeText(mContext, R.string.qxzdljs, Toast.LENGTH_SHORT).show();
					} else {
						attemptAccountLogin();
					}
					return true;
				}
				return false;
			}
		});
		accountLoginButton.setOnClickListener(new AbstractOnClickAvoidForceListener()
		{
			@Override
			public void onClickAvoidForce(View v)
			{
				MobclickAgent.onEvent(thisActivity, "LOGIN_BUTTON_TAP");
				if (TextUtils.isEmpty(selectedRole))
				{
					Toast.makeText(mContext, R.string.qxzdljs, Toast.LENGTH_SHORT).show();
				} else
				{
					attemptAccountLogin();
				}
			}
		});

		switchToPhoneButton.setOnClickListener(new AbstractOnClickAvoidForceListener()
		{
			@Override
			public void onClickAvoidForce(View view)
			{
				// Storing "regUserName" makes onResume reopen the phone form the next time the
				// screen resumes.
				AppSharedPreferences.getInstance(thisActivity).set("isPhoneView", "regUserName");
				phoneInput.requestFocus();
				otherLoginLayout.setVisibility(View.GONE);
				splitButton.setVisibility(View.GONE);
				phoneLoginLayout.setVisibility(View.VISIBLE);
				// The split view is already hidden above, so this branch repeats the same hide for
				// flavors other than "jiaxing".
				if(!TextUtils.equals(FlavorEnum.XIAOBILIN.getValue(),"jiaxing"))
				{
					splitButton.setVisibility(View.GONE);
				}
			}
		});

		loginProblemButton.setOnClickListener(new AbstractOnClickAvoidForceListener()
		{
			@Override
			public void onClickAvoidForce(View v)
			{
				MobclickAgent.onEvent(thisActivity, "LOGIN_PROBLEM_TAP");
				Intent intent = new Intent(thisActivity, X5WebView_Activity.class);
				intent.putExtra("URL", "https://www.campus-portal.example/faq/FAQ_registerProblem.html");
				intent.putExtra("NAME", getString(R.string.changjianwenti));
				intent.putExtra("HEADER", "y");
				intent.putExtra("isOutVip", "n");
				intent.putExtra("Orientation", "1");
				startActivity(intent);
			}
		});

		phoneLoginProblemButton.setOnClickListener(new AbstractOnClickAvoidForceListener()
		{
			@Override
			public void onClickAvoidForce(View v)
			{
				MobclickAgent.onEvent(thisActivity, "LOGIN_PROBLEM_TAP");
				Intent intent = new Intent(thisActivity, X5WebView_Activity.class);
				intent.putExtra("URL", "https://www.campus-portal.example/faq/FAQ_registerProblem.html");
				intent.putExtra("Orientation", "1");
				startActivity(intent);
			}
		});
		registerButton.setOnClickListener(new AbstractOnClickAvoidForceListener()
		{
			@Override
			public void onClickAvoidForce(View view)
			{
				MobclickAgent.onEvent(thisActivity, "REGISTER_BUTTON_TAP");
				Intent intent = new Intent(mContext, RegisterSelectRoleActivity.class);
				startActivity(intent);
			}
		});

		getCodeButton.setOnClickListener(new AbstractOnClickAvoidForceListener()
		{
			@Override
			public void onClickAvoidForce(View view)
			{
				MobclickAgent.onEvent(thisActivity, "TEAINFO_MODIFY");
				hideKeyboard();
				String phoneStr = phoneInput.getText().toString();
				// Only a number accepted by BaseUtils.isPhone requests a code. Otherwise a toast
				// is shown and the field gets no error text. The value 2 is passed through to the
				// presenter as it stands.
				if (BaseUtils.isPhone(phoneStr))
				{
					phoneInput.setError(null);
					verifyCodeInput.setError(null);
					presenter.getVerifyCode(phoneStr, 2);
				} else
				{
					Toast.makeText(mContext, R.string.sjhgsbzq, Toast.LENGTH_SHORT).show();
				}
			}
		});

		phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
			{
				// Same hand-off as the account field: the phone field's action moves focus to the
				// code field.
				if (id == R.id.email2 || id == EditorInfo.IME_NULL)
				{
					verifyCodeInput.setError(null);
					verifyCodeInput.requestFocus();
					return true;
				}
				return false;
			}
		});

		verifyCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
			{
				if (id == R.id.password2 || id == EditorInfo.IME_NULL || id == 6 || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					MobclickAgent.onEvent(thisActivity, "LOGIN_BUTTON_TAP");
					if (TextUtils.isEmpty(selectedRole)) {
						Toast.makeText(mContext, R.string.qxzdljs, Toast.LENGTH_SHORT).show();
					} else {
						attemptPhoneLogin();
					}
					return true;
				}
				return false;
			}
		});

		phoneLoginButton.setOnClickListener(new AbstractOnClickAvoidForceListener()
		{
			@Override
			public void onClickAvoidForce(View view)
			{
				MobclickAgent.onEvent(thisActivity, "LOGIN_BUTTON_TAP");
				if(TextUtils.isEmpty(selectedRole)) {
					Toast.makeText(mContext, R.string.qxzdljs, Toast.LENGTH_SHORT).show();
				} else {
					attemptPhoneLogin();
				}
			}
		});

		switchToAccountButton.setOnClickListener(new AbstractOnClickAvoidForceListener()
		{
			@Override
			public void onClickAvoidForce(View view)
			{
				// Any stored value other than "regUserName" makes onResume show the account form,
				// so "other" selects it.
				AppSharedPreferences.getInstance(thisActivity).set("isPhoneView", "other");
				accountInput.requestFocus();
				phoneLoginLayout.setVisibility(View.GONE);
				// The split view becomes visible again, and then the flavor check hides it unless
				// the flavor value is "jiaxing".
				splitButton.setVisibility(View.VISIBLE);
				otherLoginLayout.setVisibility(View.VISIBLE);
				if(!TextUtils.equals(FlavorEnum.XIAOBILIN.getValue(),"jiaxing"))
				{
					splitButton.setVisibility(View.GONE);
				}
			}
		});

		linkJxButton.setOnClickListener(new AbstractOnClickAvoidForceListener()
		{
			@Override
			public void onClickAvoidForce(View v)
			{
				// The tag is the AreaConfigRsp stored by loadAreaConfig on success. Before that,
				// or after a failed request, the tag is null and a tap does nothing.
				AreaConfigRsp rsp = (AreaConfigRsp) v.getTag();
				if (rsp != null)
				{
					Intent intent = new Intent();
					String url = rsp.getShowurl();
					if (TextUtils.isEmpty(url))
					{
						Toast.makeText(LoginActivity.this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
						return;
					}
					intent.putExtra("URL", url);
					// The HEADER extra is "y" when showbar is "1" and "n" for any other non-empty
					// value. It is left out entirely when showbar is empty.
					if (!TextUtils.isEmpty(rsp.getShowbar()))
					{
						intent.putExtra("HEADER", "1".equals(rsp.getShowbar()) ? "y" : "n");
					}
					intent.setClass(LoginActivity.this, X5WebView_Activity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Looks up every view from activity_login, then hides some of them depending on the build
	 * flavor.
	 */
	private void initView()
	{
		registerButton = (Button) findViewById(R.id.login_zhuce_btn);
		otherLoginLayout = (LinearLayout) findViewById(R.id.login_other_ll);
		accountInput = (AutoCompleteTextView) findViewById(R.id.email);
		passwordInput = (AutoCompleteTextView) findViewById(R.id.password);
		forgetPasswordButton = (Button)findViewById(R.id.forget_pawd);
		accountLoginButton = (Button) findViewById(R.id.email_sign_in_button);
		switchToPhoneButton = (Button) findViewById(R.id.login_change_btn);
		loginProblemButton = (Button) findViewById(R.id.login_error_btn);
		togglePasswordView = (ImageView) findViewById(R.id.login_see_iv);
		splitJxText = (TextView) findViewById(R.id.split_jx_tx);
		linkJxButton = (Button) findViewById(R.id.login_link_jx_btn);
		phoneLoginLayout = (LinearLayout) findViewById(R.id.login_phone_ll);
		phoneInput = (AutoCompleteTextView) findViewById(R.id.email2);
		verifyCodeInput = (EditText) findViewById(R.id.password2);
		getCodeButton = (Button) findViewById(R.id.login_getcode);
		phoneLoginButton = (Button) findViewById(R.id.email_sign_in_button2);
		switchToAccountButton = (Button) findViewById(R.id.login_change_btn2);
		phoneLoginProblemButton = (Button) findViewById(R.id.login_error_btn2);
		TextView devText = (TextView) findViewById(R.id.dev_tv);
		serverButton = (Button) findViewById(R.id.login_server_btn);
		studentRoleLayout = (LinearLayout) findViewById(R.id.role_1);
		parentRoleLayout = (LinearLayout) findViewById(R.id.role_2);
		teacherRoleLayout = (LinearLayout) findViewById(R.id.role_3);
		adminRoleLayout = (LinearLayout) findViewById(R.id.role_4);
		roleTriangle1 = (ImageView) findViewById(R.id.triangle1);
		roleTriangle2 = (ImageView) findViewById(R.id.triangle2);
		roleTriangle3 = (ImageView) findViewById(R.id.triangle3);
		roleTriangle4 = (ImageView) findViewById(R.id.triangle4);
		roleHead1 = (ImageView) findViewById(R.id.head1);
		roleHead2 = (ImageView) findViewById(R.id.head2);
		roleHead3 = (ImageView) findViewById(R.id.head3);
		roleHead4 = (ImageView) findViewById(R.id.head4);
		splitButton = (TextView)findViewById(R.id.split_btn);
		// 加兴登录
		if(!TextUtils.equals(FlavorEnum.XIAOBILIN.getValue(),"jiaxing"))
		{
			loginProblemButton.setVisibility(View.GONE);
			phoneLoginProblemButton.setVisibility(View.GONE);
			splitButton.setVisibility(View.GONE);
			registerButton.setVisibility(View.GONE);
		}
		// 注册
		registerButton.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed()
	{
		// Double-press to exit. For example, a press at 10,000 ms shows the toast and records that
		// time. A press at 11,500 ms is within 2,000 ms and exits, while a press at 12,500 ms
		// shows the toast again.
		if (System.currentTimeMillis() - lastBackPressTime > 2000)
		{
			Toast.makeText(this, R.string.zayctccx, Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else
		{
			MyApplication.getInstance().exit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature and the fullscreen flag are applied before super.onCreate and
		// setContentView, because requestWindowFeature must come before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		presenter = new LoginPresenterImpl(this);
		initView();
		initEvent();
		initData();

	}

	@Override
	public void onDestroy()
	{
		// Cancelling stops pending ticks from writing to getCodeButton after the activity is gone.
		verifyCodeTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onHasPermissions(int permission)
	{
		// Once the permission callback arrives, the app's working directories on external storage
		// are created.
		super.onHasPermissions(permission);
		//创建文件初始目录
		initSdcardDirs();
	}

	/**
	 * Handles a registration report that the phone number is already registered. The number is
	 * placed in the phone field, all four error marks are cleared, and the phone form is shown.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHasRegister(Event_Register_PhoneHasRegister event)
	{
		final String cellPhone = event.getCellphone();
		phoneInput.setText(cellPhone);
		phoneInput.setError(null);
		verifyCodeInput.setError(null);
		accountInput.setError(null);
		passwordInput.setError(null);
		otherLoginLayout.setVisibility(View.GONE);
		phoneLoginLayout.setVisibility(View.VISIBLE);
	}


	/**
	 * 接收热更新成功消息.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onHotFixLoadEvent(Event_HotFixOnLoad event)
	{
		// Because the subscription is sticky, an event posted before this screen subscribed is
		// still delivered. Type "9" shows a dialog whose button exits the app, type "1" is
		// ignored, and any other type is logged.
		if (TextUtils.equals("9", event.getType()))
		{
			showSureDialog("系统信息", "系统刚刚更新了一个补丁,现在您的程序更加稳固了!请重新启动.", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					MyApplication.getInstance().exit();
				}
			});

		} else if (TextUtils.equals("1", event.getType()))
		{
		} else
		{
			ALog.e("----------onHotFixLoadEvent------------" + event.getType());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every BACK key event is consumed. Only the first ACTION_DOWN with no repeats reaches
		// onBackPressed, so holding the key cannot trigger the exit.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
			{
				onBackPressed();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 登录成功
	 */
	@Override
	public void onLoginSuccess(final LoginTokenRsp loginTokenRsp, final String userName, final String password, final String secret_Phrase, final String private_Key, final String baidu_token)
	{
		// Three outcomes. A non-empty repeat-user list sends the user to SelectRoleActivity. A
		// non-empty token fetches the user's details. Anything else reports the empty-code error,
		// and a null response does nothing.
		if (loginTokenRsp != null) {
			if (loginTokenRsp.getRepeatUserList() != null && !loginTokenRsp.getRepeatUserList().isEmpty()) {
				Intent intent = new Intent(mContext, SelectRoleActivity.class);
				intent.putExtra("from", "LoginActivity");
				if (addMode != 1) {
					intent.putExtra("login", 1);
				}
				intent.putExtra("roleSelectStatus", selectedRole);
				startActivity(intent);
				// The event is posted sticky after startActivity, so SelectRoleActivity still
				// receives the credentials and user list when it subscribes later.
				EventBus.getDefault().postSticky(new Event_MultiRole(userName, password, loginTokenRsp.getRepeatUserList(), SelectTypeEnum.MULTIPLE_ACCOUNT.getValue(), secret_Phrase, private_Key, baidu_token));
			} else if (loginTokenRsp.getToken() != null && !StringUtils.isEmpty(loginTokenRsp.getToken())) {
				// Fetches user details with the default cache mode and tags the request with this
				// activity.
				OkGo.post("https://www.campus-portal.example/startM/StartRegisterUser_getUserInfoByToken.do?")
						.cacheKey(Constant.StartRegisterUser_getUserInfoByToken)
						.cacheMode(CacheMode.DEFAULT)
						.tag(this)
						.execute(new AbstractJsonCallback<GetUserInfoByTokenRsp>(GetUserInfoByTokenRsp.class) {
							@Override
							public void onSuccess(GetUserInfoByTokenRsp userInfoByTokenRsp, Call call, Response response) {
								if (userInfoByTokenRsp != null) {
									//保存用户名密码
									userInfoByTokenRsp.setInputPassword(password);
									userInfoByTokenRsp.setToken(loginTokenRsp.getToken());
									mLogin_object = userInfoByTokenRsp;
									UserInfoByTokenService.setUserInfo(userInfoByTokenRsp);
									ALog.d("userIfno loaded");

									if (UserInfoByTokenService.currentUserIsParent(mLogin_object)) {
										// A parent linked to two or more students is sent to the
										// student picker. Each StudentBaseInfo becomes a
										// LoginUserInfo with role "student". A parent with zero or
										// one student goes straight to the main screen.
										if (mLogin_object.getStudentBaseInfoList() != null && mLogin_object.getStudentBaseInfoList().size() >= 2) {
											List<LoginUserInfo> users = new ArrayList<LoginUserInfo>();
											for (StudentBaseInfo model : mLogin_object.getStudentBaseInfoList()) {
												LoginUserInfo userInfo = new LoginUserInfo();
												userInfo.setClassName(model.getClassName());
												userInfo.setGrade(model.getGrade());
												userInfo.setOrgId(model.getOrgId());
												userInfo.setOrgName(model.getOrganizationName());
												userInfo.setRole("student");
												userInfo.setUserId(model.getStudentId());
												userInfo.setUserName(model.getStudentName());
												users.add(userInfo);
											}
											loginService.gotoSelectStudentActivity(thisActivity, selectedRole, userName, password, users, SelectTypeEnum.MULTIPLE_STUDENT, addMode);
										} else {
											gotoMainActivity();
										}
									} else {
										gotoMainActivity();
									}
								} else {
									onNetError(getString(R.string.login_error_tip_code_is_empty));
								}
							}

							@Override
							public void onError(Call call, Response response, Exception error) {
								super.onError(call, response, error);
								// A failed user-info request is reported with the same empty-code
								// message used for a missing token.
								onNetError(getString(R.string.login_error_tip_code_is_empty));
							}
						});
			} else {
				onNetError(getString(R.string.login_error_tip_code_is_empty));
			}
		}
	}

	/**
	 * 网络错误
	 *
	 * @param msg
	 */
	@Override
	public void onNetError(String msg)
	{
		// A null message or any message containing "Unable" is replaced by a fixed
		// network-error text, and every other message is shown as is.
		if ((msg == null || msg.contains("Unable")))
		{
			new SVProgressHUD(thisActivity).showErrorWithStatus(getString(R.string.wljdwl));

		} else
		{
			new SVProgressHUD(thisActivity).showErrorWithStatus(msg);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRegisterFinish(Event_RegisterFinish event)
	{
		// Registration opens the main screen only when the event carries a login model.
		if (event.getModel_login() != null)
		{
			gotoMainActivity();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Restores the form last chosen with the switch buttons. An empty preference or any value
		// other than "regUserName" shows the account form. The role highlight is also redrawn
		// unless selectedRole is null.
		if (TextUtils.isEmpty(AppSharedPreferences.getInstance(thisActivity).get(("isPhoneView")))) {
			otherLoginLayout.setVisibility(View.VISIBLE);
			phoneLoginLayout.setVisibility(View.GONE);
		} else {
			if (TextUtils.equals(AppSharedPreferences.getInstance(thisActivity).get("isPhoneView"), "regUserName")) {
				otherLoginLayout.setVisibility(View.GONE);
				phoneLoginLayout.setVisibility(View.VISIBLE);
			} else {
				otherLoginLayout.setVisibility(View.VISIBLE);
				phoneLoginLayout.setVisibility(View.GONE);
			}
		}
		if(selectedRole!=null){
			showSelectedRole(selectedRole);
		}
	}

	@Override
	public void onSuccessSendVerifyCode(String msg)
	{
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		// The countdown starts only after the presenter reports that the code was sent, so a
		// failed send leaves the button usable.
		verifyCodeTimer.start();
	}

	@Override
	public void showRegisterDialog()
	{
		// Only the confirm button has a listener, and it opens the registration role picker.
		showSureCancelDialog(getString(R.string.tips), getString(R.string.sjhwzcsfxzzc), getString(R.string.qd), getString(R.string.qx), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent(mContext, RegisterSelectRoleActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * 跳转到主页
	 */
	private void gotoMainActivity()
	{
		// Shows the success HUD, then waits 500 ms before opening MainActivity. It then posts a
		// non-sticky Event_ChangeCredit carrying mLogin_object and finishes this screen, so back
		// does not return to login.
		new SVProgressHUD(mContext).showSuccessWithStatus(getString(R.string.dlcg));
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
				EventBus.getDefault().post(new Event_ChangeCredit(mLogin_object, true));
				thisActivity.finish();
			}
		}, 500);
	}

	/**
	 * Runs only when SDCardUtils reports the card usable. The internal directory set is always
	 * created in that case. The external set is created only when the total external space is not
	 * -1.
	 */
	private void initSdcardDirs()
	{
		if (SDCardUtils.checkSDCardOK())
		{
			ALog.i("WebAischoolApplication 初始化目录 111，内置", false);
			FileInitEngine.initSdcardDir(true);
			long spaceSize = StorageServiceFactory.getStorageService().getExternalTotalSpaceSize();
			if (spaceSize != -1)
			{
				ALog.i("WebAischoolApplication 初始化目录 222，外置", false);
				FileInitEngine.initSdcardDir(false);
			}
			try
			{
				String dir = Constant.mainDir;
				String cacheDir = Constant.cacheDir;
				String imgDir = Constant.imgDir;
				File root = new File(dir);
				File cache = new File(cacheDir);
				File img = new File(imgDir);
				// The three base directories from Constant are created if missing. The mkdirs
				// results are not checked, and any exception is only logged.
				if (!root.exists())
				{
					root.mkdirs();
				}
				if (!cache.exists())
				{
					cache.mkdirs();
				}
				if (!img.exists())
				{
					img.mkdirs();
				}
			} catch (Exception e)
			{
				ALog.e("Show " + e.toString());
			}
		}
	}

	/**
	 * Maps the role string to a code (student 0, parent 1, teacher 2, admin 3) and logs one
	 * matching analytics event. Any other string maps to -1 and logs nothing.
	 */
	private void trackLoginRole(String role)
	{
		int roleCode = -1;
		switch (role)
		{
			case "student":
				roleCode = 0;
				break;
			case "teacher":
				roleCode = 2;
				break;
			case "parent":
				roleCode = 1;
				break;
			case "admin":
				roleCode = 3;
				break;

		}
		switch (roleCode)
		{
			case 0:
				MobclickAgent.onEvent(thisActivity, "LOGIN_BY_STUDENT");
				break;
			case 1:
				MobclickAgent.onEvent(thisActivity, "LOGIN_BY_PARENT");
				break;
			case 2:
				MobclickAgent.onEvent(thisActivity, "LOGIN_BY_TEACHER");
				break;
			case 3:
				MobclickAgent.onEvent(thisActivity, "LOGIN_BY_MANAGER");
				break;
		}
	}

	/**
	 * Uses the same role codes as trackLoginRole. The chosen role's head becomes 65 dp with its
	 * triangle visible, and the other three become 50 dp with their triangles invisible. An
	 * unknown or empty role matches no case and leaves the sizes unchanged.
	 */
	private void showSelectedRole(String role)
	{
		int roleCode = -1;
		switch (role)
		{
			case "student":
				roleCode = 0;
				break;
			case "teacher":
				roleCode = 2;
				break;
			case "parent":
				roleCode = 1;
				break;
			case "admin":
				roleCode = 3;
				break;

		}
		switch (roleCode)
		{
			case 0:
				roleHead1.getLayoutParams().width = DensityUtil.dip2px(thisActivity,65);
				roleHead1.getLayoutParams().height = DensityUtil.dip2px(thisActivity, 65);
				roleTriangle1.setVisibility(View.VISIBLE);
				roleHead2.getLayoutParams().width = DensityUtil.dip2px(thisActivity,50);
				roleHead2.getLayoutParams().height = DensityUtil.dip2px(thisActivity,50);
				roleTriangle2.setVisibility(View.INVISIBLE);
				roleHead3.getLayoutParams().width = DensityUtil.dip2px(thisActivity,50);
				roleHead3.getLayoutParams().height = DensityUtil.dip2px(thisActivity,50);
				roleTriangle3.setVisibility(View.INVISIBLE);
				roleHead4.getLayoutParams().width = DensityUtil.dip2px(thisActivity,50);
				roleHead4.getLayoutParams().height = DensityUtil.dip2px(thisActivity,50);
				roleTriangle4.setVisibility(View.INVISIBLE);
				break;
			case 1:
				roleHead1.getLayoutParams().width = DensityUtil.dip2px(thisActivity,50);
				roleHead1.getLayoutParams().height = DensityUtil.dip2px(thisActivity,50);
				roleTriangle1.setVisibility(View.INVISIBLE);
				roleHead2.getLayoutParams().width = DensityUtil.dip2px(thisActivity,65);
				roleHead2.getLayoutParams().height = DensityUtil.dip2px(thisActivity,65);
				roleTriangle2.setVisibility(View.VISIBLE);
				roleHead3.getLayoutParams().width = DensityUtil.dip2px(thisActivity,50);
				roleHead3.getLayoutParams().height = DensityUtil.dip2px(thisActivity,50);
				roleTriangle3.setVisibility(View.INVISIBLE);
				roleHead4.getLayoutParams().width = DensityUtil.dip2px(thisActivity,50);
				roleHead4.getLayoutParams().height = DensityUtil.dip2px(thisActivity,50);
				roleTriangle4.setVisibility(View.INVISIBLE);
				break;
			case 2:
				roleHead1.getLayoutParams().width = DensityUtil.dip2px(thisActivity,50);
				roleHead1.getLayoutParams().height = DensityUtil.dip2px(thisActivity,50);
				roleTriangle1.setVisibility(View.INVISIBLE);
				roleHead2.getLayoutParams().width = DensityUtil.dip2px(thisActivity,50);
				roleHead2.getLayoutParams().height = DensityUtil.dip2px(thisActivity,50);
				roleTriangle2.setVisibility(View.INVISIBLE);
				roleHead3.getLayoutParams().width = DensityUtil.dip2px(thisActivity,65);
				roleHead3.getLayoutParams().height = DensityUtil.dip2px(thisActivity,65);
				roleTriangle3.setVisibility(View.VISIBLE);
				roleHead4.getLayoutParams().width = DensityUtil.dip2px(thisActivity,50);
				roleHead4.getLayoutParams().height = DensityUtil.dip2px(thisActivity,50);
				roleTriangle4.setVisibility(View.INVISIBLE);
				break;
			case 3:
				roleHead1.getLayoutParams().width = DensityUtil.dip2px(thisActivity,50);
				roleHead1.getLayoutParams().height = DensityUtil.dip2px(thisActivity,50);
				roleTriangle1.setVisibility(View.INVISIBLE);
				roleHead2.getLayoutParams().width = DensityUtil.dip2px(thisActivity,50);
				roleHead2.getLayoutParams().height = DensityUtil.dip2px(thisActivity,50);
				roleTriangle2.setVisibility(View.INVISIBLE);
				roleHead3.getLayoutParams().width = DensityUtil.dip2px(thisActivity,50);
				roleHead3.getLayoutParams().height = DensityUtil.dip2px(thisActivity,50);
				roleTriangle3.setVisibility(View.INVISIBLE);
				roleHead4.getLayoutParams().width = DensityUtil.dip2px(thisActivity,65);
				roleHead4.getLayoutParams().height = DensityUtil.dip2px(thisActivity,65);
				roleTriangle4.setVisibility(View.VISIBLE);
				break;
		}
		// Changing LayoutParams fields in place does not re-measure the views, so each head
		// requests a new layout.
		roleHead1.requestLayout();
		roleHead2.requestLayout();
		roleHead3.requestLayout();
		roleHead4.requestLayout();

	}
	
	/**
	 * Countdown for the get-code button. Each tick disables the button and shows the whole seconds
	 * left, and the finish step restores the label and re-enables it.
	 */
	private class VerifyCodeTimer extends CountDownTimer
	{

		public VerifyCodeTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			getCodeButton.setText(getString(R.string.getcode));
			getCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			getCodeButton.setClickable(false);
			// Integer division drops the fraction, so 45,300 ms left shows "45s".
			getCodeButton.setText(millisUntilFinished / 1000 + "s");
		}
	}


	/**
	 * 尝试手机号登录
	 */
	private void attemptPhoneLogin()
	{
		// Checks the fields in order and stops at the first problem. An invalid phone number marks
		// only the phone field, even if the code field is also empty. Valid input goes to
		// presenter.doPhoneLogin with null as its last argument.
		hideKeyboard();
		trackLoginRole(selectedRole);
		phoneInput.setError(null);
		verifyCodeInput.setError(null);

		String phoneStr = phoneInput.getText().toString();
		String pwdStr = verifyCodeInput.getText().toString();
		boolean cancel = false;
		View focusView = null;
		if (!BaseUtils.isPhone(phoneStr))
		{
			phoneInput.setError(getString(R.string.sjhgsbzq));
			focusView = phoneInput;
			cancel = true;
		} else if (TextUtils.isEmpty(pwdStr))
		{
			verifyCodeInput.setError(getString(R.string.plzinputcode));
			focusView = verifyCodeInput;
			cancel = true;
		}
		if (cancel)
		{

			focusView.requestFocus();
		} else
		{
			presenter.doPhoneLogin(phoneStr, pwdStr, selectedRole, null);
		}

	}

	@Override
	public void reloadDataFinish()
	{
	}

	/**
	 * 尝试账号登录
	 */
	private void attemptAccountLogin()
	{
		// Mirrors attemptPhoneLogin for the account form. An empty account is checked before an
		// empty password, and only the first failing field gets an error and focus.
		hideKeyboard();
		trackLoginRole(selectedRole);
		accountInput.setError(null);
		passwordInput.setError(null);
		// Store values at the time of the login attempt.
		String account = accountInput.getText().toString();
		String password = passwordInput.getText().toString();
		boolean cancel = false;
		View focusView = null;
		if (TextUtils.isEmpty(account))
		{
			accountInput.setError(getString(R.string.qingshuruzhanghao));
			focusView = accountInput;
			cancel = true;
		} else if (TextUtils.isEmpty(password))
		{
			passwordInput.setError(getString(R.string.qsrmm));
			focusView = passwordInput;
			cancel = true;
		}
		if (cancel)
		{
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else
		{
			presenter.doOtherLogin(account, password, selectedRole, null);
		}
	}

	/**
	 * 获取地区配置, 成功时显示地区链接按钮
	 */
	private void loadAreaConfig(String areaId, String extra)
	{
		// Sent without caching, so each launch asks the server again.
		OkGo.get("https://www.campus-portal.example/startM/StartOrganization_getAreaConfig.do?")
				.tag(this)
				.cacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE)
				.params("areaId", areaId)
				.execute(new AbstractJsonCallback<AreaConfigRsp>(AreaConfigRsp.class)
				{
					@Override
					public void onSuccess(AreaConfigRsp rsp, Call call, Response response)
					{
						if (rsp != null)
						{
							String showstatus = rsp.getShowstatus();
							// The link button is shown only when showstatus is "1". It then takes
							// its label from showname and stores the whole response as its tag for
							// the click handler. Any other status leaves both views as they were.
							if (TextUtils.equals("1", showstatus))
							{
								splitJxText.setVisibility(View.VISIBLE);
								linkJxButton.setVisibility(View.VISIBLE);
								linkJxButton.setText(rsp.getShowname());
								linkJxButton.setTag(rsp);
							}
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e)
					{
						super.onError(call, response, e);
						// On a request error the link button and its split text are hidden.
						splitJxText.setVisibility(View.GONE);
						linkJxButton.setVisibility(View.GONE);
					}


				});
	}

	@Override
	public void getTokenSuccess(GetUserInfoByTokenRsp userInfoByTokenRsp) {

	}

	@Override
	public void getTokenError(GetUserInfoByTokenRsp userInfoByTokenRsp) {

	}
}
