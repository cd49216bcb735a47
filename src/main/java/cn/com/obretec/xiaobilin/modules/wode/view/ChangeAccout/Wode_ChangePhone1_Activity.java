/*
 * First step of changing the phone number. It shows the current number with its middle masked and
 * asks the user to type the full number again. A matching entry opens Wode_ChangePhone2_Activity
 * and closes this step. The number comes from mLogin_object, so a logged-in user with a phone must
 * exist before this screen is opened.
 */
package cn.com.obretec.xiaobilin.modules.wode.view.ChangeAccout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;

/**
 * 我的--切换账号--切换手机号码,输入原手机号
 */

public class Wode_ChangePhone1_Activity extends BaseActivity {
    private TextView phoneTv;
    private EditText phoneEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_change_phone1);
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        findViewById(R.id.phone1_next_btn).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Exact string comparison with no trimming. For example, "12345678901 " with a
                // trailing space does not match "12345678901".
                if (TextUtils.equals(mLogin_object.getPhone(),phoneEt.getText().toString())) {
                    startActivity(new Intent(thisActivity, Wode_ChangePhone2_Activity.class));
                    // This step finishes, so pressing back from the second step skips the re-entry
                    // screen.
                    thisActivity.finish();
                } else {
                    Toast.makeText(mContext, "手机号不正确", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initData() {

    }


    private void initView() {
        initTitle();
        phoneTv=findViewById(R.id.phone1_userphone_tv);
        phoneEt=findViewById(R.id.phone1_userphone_et);
        String phone=mLogin_object.getPhone();
        // Keeps the first three and the last four characters and puts "****" in between. For
        // example, "12345678901" becomes "123****8901". This needs a non-null phone of at least
        // four characters, or substring throws.
        phoneTv.setText("当前手机号 : "+phone.substring(0,3)+"****"+phone.substring(phone.length()-4,phone.length()));
    }


    @Override
    protected void initTitle() {
        super.initTitle();
        ImageView slicon = (ImageView) findViewById(R.id.title_label_leftview);
        slicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTv = (TextView) findViewById(R.id.title_label_centerview);
        titleTv.setText(R.string.xiugaishoujihao);
        ImageView sousuoicon = (ImageView) findViewById(R.id.title_label_rightview);
        sousuoicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The right title icon is hidden but keeps its space, so the title position does not
        // change.
        sousuoicon.setVisibility(View.INVISIBLE);

    }

}
