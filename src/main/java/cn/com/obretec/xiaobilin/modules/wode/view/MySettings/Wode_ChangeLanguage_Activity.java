/*
 * Lets the user pick one of four interface languages. Each button stores a language code under the
 * preference key "Lanuage", posts an Event_ChangeLanguage with the same code on the default
 * EventBus, and redraws the check marks. refreshSelectedState reads the stored code back and marks
 * the matching image view, treating a missing code as "zh-rCN". onCreate calls initView, initEvent
 * and initData in that order, because the later two use the views initView looks up.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.MySettings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.events.Event_ChangeLanguage;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * 切换语言的Activity
 */

public class Wode_ChangeLanguage_Activity extends BaseActivity{

    /**
     * Each button is paired with the image view in the same position, which shows whether that
     * language is selected.
     */
    private Button zhButton,enButton,jaButton,koButton;
    private ImageView zhImage,enImage,jaImage,koImage;

    private void initData(){
        refreshSelectedState();
    }

    private void initEvent(){
        // Every handler stores the code before calling refreshSelectedState, because the redraw
        // reads the preference and would show the old choice if the order were reversed.
        zhButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // The key is spelled "Lanuage" and must match exactly the key read in
                // refreshSelectedState.
                AppSharedPreferences.getInstance(mContext).set("Lanuage","zh-rCN");
                EventBus.getDefault().post(new Event_ChangeLanguage("zh-rCN"));
                refreshSelectedState();
            }
        });
        enButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                AppSharedPreferences.getInstance(mContext).set("Lanuage","en");
                EventBus.getDefault().post(new Event_ChangeLanguage("en"));
                refreshSelectedState();
            }
        });
        jaButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                AppSharedPreferences.getInstance(mContext).set("Lanuage","ja-rJP");
                EventBus.getDefault().post(new Event_ChangeLanguage("ja-rJP"));
                refreshSelectedState();
            }
        });
        koButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                AppSharedPreferences.getInstance(mContext).set("Lanuage","ko-rKR");
                EventBus.getDefault().post(new Event_ChangeLanguage("ko-rKR"));
                refreshSelectedState();
            }
        });
    }

    private void initView(){
        initTitle();
        zhButton=(Button) findViewById(R.id.changelanguage_zh_btn);
        zhImage=(ImageView)findViewById(R.id.changelanguage_zh_iv);
        enButton=(Button) findViewById(R.id.changelanguage_en_btn);
        enImage=(ImageView)findViewById(R.id.changelanguage_en_iv);
        // The ja fields are bound to the views whose ids end in "wei", and the ko fields to those
        // ending in "ha".
        jaButton=(Button) findViewById(R.id.changelanguage_wei_btn);
        jaImage=(ImageView)findViewById(R.id.changelanguage_wei_iv);
        koButton=(Button) findViewById(R.id.changelanguage_ha_btn);
        koImage=(ImageView)findViewById(R.id.changelanguage_ha_iv);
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
        titleview.setText(R.string.duoyuyanqiehuan);
        // The right icon gets an empty listener and is then hidden.
        ImageView rightview=(ImageView) this.findViewById(R.id.title_label_rightview);
        rightview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rightview.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_change_language);
        initView();
        initEvent();
        initData();
    }

    private void refreshSelectedState(){
        String lanuage=AppSharedPreferences.getInstance(mContext).get("Lanuage");
        // A missing or empty stored value counts as "zh-rCN", so Chinese is marked on first use.
        if(TextUtils.isEmpty(lanuage)||TextUtils.equals(lanuage,"zh-rCN")){
            zhImage.setImageResource(R.mipmap.adapter_selected);
            enImage.setImageResource(R.mipmap.adapter_nselected);
            jaImage.setImageResource(R.mipmap.adapter_nselected);
            koImage.setImageResource(R.mipmap.adapter_nselected);
        }else if(TextUtils.equals(lanuage,"en")){
            zhImage.setImageResource(R.mipmap.adapter_nselected);
            enImage.setImageResource(R.mipmap.adapter_selected);
            jaImage.setImageResource(R.mipmap.adapter_nselected);
            koImage.setImageResource(R.mipmap.adapter_nselected);
        }else if(TextUtils.equals(lanuage,"ja-rJP")){
            zhImage.setImageResource(R.mipmap.adapter_nselected);
            enImage.setImageResource(R.mipmap.adapter_nselected);
            jaImage.setImageResource(R.mipmap.adapter_selected);
            koImage.setImageResource(R.mipmap.adapter_nselected);
        }else if(TextUtils.equals(lanuage,"ko-rKR")){
            zhImage.setImageResource(R.mipmap.adapter_nselected);
            enImage.setImageResource(R.mipmap.adapter_nselected);
            jaImage.setImageResource(R.mipmap.adapter_nselected);
            koImage.setImageResource(R.mipmap.adapter_selected);
        }
    }
}
