/*
 * Shows the general settings screen: onCreate builds the title bar and views, wires the row
 * handlers, then shows the current size of the folder at Constant.mainDir. The account, language
 * and about rows open their own screens. The cache row asks for confirmation, deletes that
 * folder's contents on an RxJava io thread, then updates the size label and shows a success HUD
 * back on the main thread. The unregister row only shows a statement dialog that closes when
 * confirmed. initView must run before initData and before any cache click, since both write to
 * cacheText, which initView assigns.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.MySettings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.models.FlavorEnum;
import cn.com.obretec.xiaobilin.modules.wode.view.MySettings.zhanghao.Wode_AccoutSetting_Activity;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.Constant;
import cn.com.obretec.xiaobilin.utils.FileUtil;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Locale;

/**
 * 通用设置
 */
public class Wode_Setting_Activity extends BaseActivity {
    /**
     * Formatted cache size label; filled from disk in initData and overwritten with a zero text
     * once clearing finishes.
     */
    private TextView cacheText;
    private LinearLayout languageLayout;
    private LinearLayout aboutLayout;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_setting);
        initView();
        initEvent();
        initData();
    }



    private void initData() {
        // The folder is measured synchronously on the main thread during onCreate, and
        // getFormatSize turns the byte total into the display string.
        String size = FileUtil.getFormatSize(FileUtil.getFolderSize(new File(Constant.mainDir)));
        cacheText.setText(size);
    }


    private void initEvent() {
        this.findViewById(R.id.wodesetting_accout_btn).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override public void onClickAvoidForce(View v) {
                startActivity(new Intent(thisActivity, Wode_AccoutSetting_Activity.class));
            }
        });
        this.findViewById(R.id.wodesetting_language_btn).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override public void onClickAvoidForce(View v) {
                // Records an analytics event before opening the language screen.
                MobclickAgent.onEvent(thisActivity, "MULTILINGUAL");
                startActivity(new Intent(thisActivity, Wode_ChangeLanguage_Activity.class));
            }
        });
        this.findViewById(R.id.wodesetting_about_btn).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override public void onClickAvoidForce(View v) {
                startActivity(new Intent(thisActivity, Wode_About_Activity.class));
            }
        });
        this.findViewById(R.id.wodesetting_cache_btn).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override public void onClickAvoidForce(View v) {
                MobclickAgent.onEvent(thisActivity, "CLEAR_CACHE");
                // Nothing is deleted until the user confirms; the toast appears at once while the
                // deletion runs in the background.
                showSureCancelDialog(getString(R.string.quedingyaoqinglima) , new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog , int which) {
                        Toast.makeText(mContext , R.string.clearing , Toast.LENGTH_SHORT).show();
                        Flowable.create(new FlowableOnSubscribe<Integer>() {
                            // Runs on Schedulers.io() because of the subscribeOn below, so the
                            // disk work stays off the main thread.
                            @Override public void subscribe(@NonNull FlowableEmitter<Integer> e) throws Exception {
                                FileUtil.deleteFolderFile(Constant.mainDir , false);
                                // Emits a single 1 only after deleteFolderFile returns; the value
                                // is just a done signal and the consumer ignores it.
                                e.onNext(1);e.onComplete();
                            }
                            }, BackpressureStrategy.BUFFER)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Integer>() {
                                    @Override public void accept(@NonNull Integer integer) throws Exception {
                                        // Writes a fixed zero label instead of measuring the
                                        // folder again; observeOn puts this UI update on the main
                                        // thread.
                                        cacheText.setText("0.0Byte(s)");
                                        new SVProgressHUD(thisActivity).showSuccessWithStatus(getString(R.string.hasclear));
                                    }
                                });
                    }
                });

            }
        });
        // Only informs the user: confirming dismisses the dialog, and this handler sends no
        // account request.
        this.findViewById(R.id.unregister_account_btn).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override public void onClickAvoidForce(View v) {
                showSureDialog(getString(R.string.unregister_account_statement) , new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog , int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private void initView() {
        initTitle();
        cacheText = (TextView) this.findViewById(R.id.wodesetting_cache_tv);
        languageLayout = (LinearLayout)findViewById(R.id.change);
        aboutLayout = (LinearLayout)findViewById(R.id.about);
        String language = Locale.getDefault().getLanguage();
        if(TextUtils.equals("xiaobilin_en", "jiaxing")){
            languageLayout.setVisibility(View.GONE);
            aboutLayout.setVisibility(View.GONE);
        }
        // The account button gets the accout_setting text only when the stored IsTeacher value is
        // exactly "y"; a missing or empty value keeps the layout's text.
        String value = AppSharedPreferences.getInstance(thisActivity).get("IsTeacher");
        if(!TextUtils.isEmpty(value) && TextUtils.equals(value,"y")){
            ((Button) this.findViewById(R.id.wodesetting_accout_btn)).setText(R.string.accout_setting);
        }
        // The about row stays visible only if at least one of the two flavor values equals
        // "jiaxing"; otherwise it is hidden.
        if(
                !TextUtils.equals(FlavorEnum.XIAOBILIN.getValue(), "jiaxing")
                        && !TextUtils.equals(FlavorEnum.JIAXING.getValue(), "jiaxing")) {
            aboutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The left icon closes the screen, the title shows the setting string, and the right icon is
     * made INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView v = (ImageView) findViewById(R.id.title_label_leftview);
        v.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override public void onClickAvoidForce(View v) {
                Wode_Setting_Activity.this.finish();
            }
        });
        TextView mtextview = (TextView) findViewById(R.id.title_label_centerview);
        mtextview.setText(R.string.setting);
        ImageView right_view = (ImageView) findViewById(R.id.title_label_rightview);
        right_view.setVisibility(View.INVISIBLE);
    }
}
