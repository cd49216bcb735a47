/*
 * Runs an about screen: it shows the app version and has buttons for an update check, an agreement
 * page, a website page, and configurable report and comment pages. onCreate binds every button to
 * onClick, hides the website and weixin buttons unless the flavor value is "jiaxing", and then
 * calls initData. initData fetches a system config into systemConfig, and the config decides
 * whether the report and comment buttons become visible. checkUpdate fetches version info, saves
 * it to shared preferences, stores its url and remark in fields, and sends an empty message to
 * updateHandler. updateHandler then shows a dialog whose confirm button starts ForceUpdateActivity
 * with that url.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.MySettings;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.base.ForceUpdateActivity;
import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;
import cn.com.obretec.xiaobilin.models.FlavorEnum;
import cn.com.obretec.xiaobilin.models.ObjectSystemConfigRsp;
import cn.com.obretec.xiaobilin.models.Object_CommonVersionInfo;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;
import cn.com.obretec.xiaobilin.utils.ApkUtils;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.BaseUtils;
import cn.com.obretec.xiaobilin.utils.Constant;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Response;

public class Wode_About_Activity extends BaseActivity implements View.OnClickListener {

	private TextView versionCodeView;
    private Button guangwangButton;
    private Button weixinButton;
    private Button reportButton;
    private Button commentButton;
    /**
     * Set by checkUpdate's onSuccess before the handler message is sent, and read when the
     * dialog's confirm button is pressed.
     */
    private String updateUrl;
    /**
     * Static, so one value is shared by all instances of this activity, and the latest checkUpdate
     * response overwrites it.
     */
    private static String updateMessage;
    /**
     * Set from initData's response, even when that response is null. The report and comment
     * branches of onClick need it to be non-null with a value object.
     */
    private ObjectSystemConfigRsp systemConfig;

    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Wode_About_Activity.this);
            builder.setTitle("软件升级").setMessage(updateMessage)
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent updateIntent = new Intent(
                                    Wode_About_Activity.this, ForceUpdateActivity.class);
                            // ForceUpdateActivity receives the app name and download url as the
                            // extras "app_name" and "app_url".
                            updateIntent.putExtra("app_name", getResources().getString(
                                    R.string.app_name));
                            updateIntent.putExtra("app_url",
                                    updateUrl);

                            // The new-task flag is set before starting through thisActivity, which
                            // is inherited from BaseActivity.
                            updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            thisActivity
                                    .startActivity(updateIntent);
                        }
                    }).setNegativeButton(R.string.qx, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    };

    private void initData(){
        // The config key is fixed in the query string. NO_CACHE means each call goes to the
        // network.
        OkGo.get("https://www.campus.example/startM/StartRegisterUser_querySystemConfig.do"+"?configKey="+"ygdj")
                .tag(this)
                .cacheKey(Constant.StartRegisterUser_querySystemConfig)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbstractJsonCallback<ObjectSystemConfigRsp>(ObjectSystemConfigRsp.class) {

                    @Override
                    public void onSuccess(ObjectSystemConfigRsp rsp, okhttp3.Call call, Response response) {
                        systemConfig=rsp;
                        // A null response or a missing value object leaves both buttons with their
                        // layout visibility.
                        if(rsp==null||rsp.getValueObject()==null){
                            return;
                        }
                        ObjectSystemConfigRsp.Object_ValueEntity valueObject = rsp.getValueObject();
                        // Only the exact string "1" makes a button visible. Any other value leaves
                        // its visibility unchanged, and nothing here hides it.
                        if("1".equals(valueObject.getShowReport())){
                            reportButton.setVisibility(View.VISIBLE);
                        }
                        if("1".equals(valueObject.getShowComment())){
                            commentButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, @Nullable Response response, @Nullable Exception e) {
                        // An error is only passed to the base callback, and the buttons stay as
                        // they are.
                        super.onError(call, response, e);
                    }
                });
    }

	@Override
	protected void initTitle() {
		super.initTitle();
		ImageView leftview=(ImageView) this.findViewById(R.id.title_label_leftview);
        leftview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		TextView titleview=(TextView) this.findViewById(R.id.title_label_centerview);
		titleview.setText(this.getString(R.string.aboutxiaobilin));
		// The right view is used as a TextView here. It gets a label and an empty listener but is
		// then hidden.
		TextView rightview=(TextView) this.findViewById(R.id.title_label_rightview);
		rightview.setText(R.string.languagesetting);
		rightview.setTextSize(12);

		rightview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		rightview.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wodeabout_update_btn:
			// The permission check runs before the update request starts.
			this.verifyStoragePermissions();
			checkUpdate();
			break;
		case R.id.wodeabout_xieyi_btn:
            String url;
			if(TextUtils.equals("jiaxing", "jiaxing")){
				url="https://www.campus.example/faq/serviceAgreement_jiaxing.html";
			}else{
				url="https://www.campus.example/faq/serviceAgreement.html";
			}
			// The web screen reads the page from "URL", its title from "NAME", and two flags,
			// "HEADER" and "Orientation", passed as the strings "y" and "1".
			Intent xieyi_intent = new Intent(thisActivity, X5WebView_Activity.class);
			xieyi_intent.putExtra("URL", url);
			xieyi_intent.putExtra("NAME", "软件许可使用协议");
			xieyi_intent.putExtra("HEADER", "y");
			xieyi_intent.putExtra("Orientation", "1");
			startActivity(xieyi_intent);
			break;
        case R.id.wodeabout_guangwang_btn:
            String guangwangurl="https://www.campus.example/";
            Intent guangwang_intent = new Intent(thisActivity, X5WebView_Activity.class);
            guangwang_intent.putExtra("URL", guangwangurl);
            guangwang_intent.putExtra("NAME", "官网");
            guangwang_intent.putExtra("HEADER", "y");
            guangwang_intent.putExtra("Orientation", "1");
            startActivity(guangwang_intent);
            break;
        case R.id.wodeabout_report:

            // The user id is appended with "&", so the configured address must already carry a
            // query string. The emptiness test below checks the raw configured value, because the
            // joined string is never empty. For example, an empty config value gives "&userId=..."
            // and the code shows a toast instead of opening the page.
            String reportUrl=systemConfig.getValueObject().getReportUrlAndroid()+"&userId="+mLogin_object.getUserId();
            Intent reportIntent=new Intent();
            if(TextUtils.isEmpty(systemConfig.getValueObject().getReportUrlAndroid())){
                Toast.makeText(this,getString(R.string.nodata),Toast.LENGTH_SHORT).show();
                return;
            }else{
                reportIntent.putExtra("URL", reportUrl);
                reportIntent.putExtra("HEADER", "y");
                reportIntent.putExtra("Orientation", "1");
                reportIntent.setClass(this, X5WebView_Activity.class);
                startActivity(reportIntent);
            }
            break;
        case R.id.wodeabout_comment:
            // Same flow as the report button, but built from the value returned by
            // getCommonUrlAndroid.
            String commentUrl=systemConfig.getValueObject().getCommonUrlAndroid()+"&userId="+mLogin_object.getUserId();
            Intent commentIntent=new Intent();
            if(TextUtils.isEmpty(systemConfig.getValueObject().getCommonUrlAndroid())){
                Toast.makeText(this,getString(R.string.nodata),Toast.LENGTH_SHORT).show();
                return;
            }else{
                commentIntent.putExtra("URL", commentUrl);
                commentIntent.putExtra("HEADER", "y");
                commentIntent.putExtra("Orientation", "1");
                commentIntent.setClass(this, X5WebView_Activity.class);
                startActivity(commentIntent);
            }
            break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_about);
		// Logs an analytics event each time the screen is created.
		MobclickAgent.onEvent(thisActivity, "ABOUT_XBL");
		initTitle();
		versionCodeView = (TextView) findViewById(R.id.tv_code);
		// The version label is the prefix string followed by the value from BaseUtils.GetVersion.
		versionCodeView.setText(this.getString(R.string.aboutversoncode)+ BaseUtils.GetVersion(this));
		findViewById(R.id.wodeabout_update_btn).setOnClickListener(this);
		findViewById(R.id.wodeabout_xieyi_btn).setOnClickListener(this);
        guangwangButton =(Button)findViewById(R.id.wodeabout_guangwang_btn);
        weixinButton=(Button)findViewById(R.id.wodeabout_weixin_btn);
        reportButton=(Button)findViewById(R.id.wodeabout_report);
        commentButton=(Button)findViewById(R.id.wodeabout_comment);
        guangwangButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
		// The website and weixin buttons stay visible only when the flavor value equals "jiaxing".
		if(!TextUtils.equals(FlavorEnum.XIAOBILIN.getValue(), "jiaxing")){
            guangwangButton.setVisibility(View.GONE);
            weixinButton.setVisibility(View.GONE);
		}
        // Called last, so reportButton and commentButton are already assigned when the callback
        // changes their visibility.
        initData();
	}

	// 设置软件自动升级
	private void checkUpdate() {
		// 查询服务器是否有新的版本号
		Toast.makeText(this, R.string.bbjc, Toast.LENGTH_LONG).show();
		// Sends the installed version code and application id. Any non-null response is treated as
		// an available update: no version comparison is made here before the dialog is shown.
		OkGo.get("https://www.campus.example/commonM/CommonVersionInfo_queryListByTeacher.do"+"?serialNumber=" + ApkUtils.getVersionCode(this) + "&isQuery=y&appId="+ApkUtils.getApplicationId(this))
				.tag(this)
				.cacheKey("CommonVersionInfo")
				.cacheMode(CacheMode.NO_CACHE)
				.execute(new AbstractJsonCallback<Object_CommonVersionInfo>(Object_CommonVersionInfo.class) {
					@Override
					public void onSuccess(Object_CommonVersionInfo object, okhttp3.Call call, Response response) {
						if(object != null){
							//修改本地存储的版本信息配置
							AppSharedPreferences.getInstance(Wode_About_Activity.this).set("CommonVersionInfo",new Gson().toJson(object));
							// The fields are filled before the message is sent, so the handler
							// reads the new values.
							updateUrl = object.getUrl();
							updateMessage=object.getRemark();
							// An empty message is enough, because handleMessage uses only the
							// fields.
							Message msg = new Message();
							updateHandler.sendMessage(msg);
						}else{
							// A null response gets the same toast as a network error.
							Toast.makeText(Wode_About_Activity.this,
									R.string.ndqsydszxb,
									Toast.LENGTH_LONG).show();
						}
					}
					@Override
					public void onError(okhttp3.Call call, @Nullable Response response, @Nullable Exception e) {
						super.onError(call, response, e);
						Toast.makeText(Wode_About_Activity.this,
								R.string.ndqsydszxb,
								Toast.LENGTH_LONG).show();
					}
				});
	}

}
