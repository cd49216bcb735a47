/*
 * Shows the privacy policy and lets the user confirm only while the agree checkbox is checked.
 * Confirming stores "privacyPolicy" = "1" in AppSharedPreferences, opens SwitchViewActivity and
 * closes this screen. onCreate runs initView first, since initData and initEvent use the views it
 * finds.
 */
package cn.com.obretec.xiaobilin.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;
import cn.com.obretec.xiaobilin.utils.ViewUtils;

/**
 * 隐私政策
 * */
public class PrivacyPolicyActivity extends BaseActivity {

    private TextView sureTextView;
    private CheckBox agreeCheckBox;
    private void initData(){
        // Matches the button to the checkbox's starting state from the layout, before the listener
        // takes over.
        sureTextView.setEnabled(agreeCheckBox.isChecked());
    }

    private void initEvent(){
        agreeCheckBox.setOnCheckedChangeListener(checkedListener);
        sureTextView.setOnClickListener(submitClickListener);
    }

    private void initView(){
        sureTextView = findViewById(R.id.sure_text_view);
        agreeCheckBox = findViewById(R.id.green_check_box);
        ViewUtils.setViewCorners(sureTextView,100);
    }

    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            sureTextView.setEnabled(b);
        }
    };

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The stored flag is written before leaving, so it is in place when SwitchViewActivity
            // starts.
            AppSharedPreferences.getInstance(thisActivity).set("privacyPolicy","1");

            Intent intent = new Intent(thisActivity, SwitchViewActivity.class);
            thisActivity.startActivity(intent);
            thisActivity.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy);

        initView();
        initData();
        initEvent();
    }
}
