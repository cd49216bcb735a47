/*
 * Offers a logged-in user two ways to add a role: joining a class, or joining a school as a
 * teacher. Each leads to the registration code screen with the current user's id. onCreate finds
 * the two buttons, attaches their AbstractOnClickAvoidForceListener handlers, then reads the
 * intent extras. The handlers read mLogin_object, createType and newRoleType, so these must be set
 * before any click is handled.
 */
package cn.com.obretec.xiaobilin.modules.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.register.view.RegisterSetCodeActivity;

import com.umeng.analytics.MobclickAgent;

public class CreateNewRoleActivity extends BaseActivity {
    private Button classSelectButton,schoolSelectButton;
    private String createType;
    private int newRoleType;

    private void initData() {
        createType = getIntent().getStringExtra("create");
        // A missing "newRole" extra gives 0, which is passed on unchanged to the registration code
        // screen.
        newRoleType = getIntent().getIntExtra("newRole",0);
        // Without a login object every click handler would dereference null, so the screen shows
        // an error toast and closes itself.
        if (mLogin_object == null) {
            Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
            thisActivity.finish();
        }
    }

    private void initEvent() {
        classSelectButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                MobclickAgent.onEvent(thisActivity,"APPLY_JOIN_CLASS");
                Intent i = new Intent(thisActivity,RegisterSetCodeActivity.class);
                i.putExtra("userId",mLogin_object.getUserId());
                i.putExtra("create",createType);
                i.putExtra("newRole",newRoleType);
                startActivity(i);
            }
        });

        schoolSelectButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                MobclickAgent.onEvent(thisActivity,"APPLY_JOIN_SCHOOL");
                // Users whose role is already "teacher" or "classAdviser" are stopped here. Any
                // other role, including null, goes on to the teacher registration path.
                if (TextUtils.equals(mLogin_object.getRole(),"teacher")||TextUtils.equals(mLogin_object.getRole(),"classAdviser")){
                    Toast.makeText(mContext,"您已经是老师了!",Toast.LENGTH_SHORT).show();
                }else {
                    Intent i = new Intent(thisActivity, RegisterSetCodeActivity.class);
                    i.putExtra("userId", mLogin_object.getUserId());
                    // This path sends a "teacher" extra and no "create" extra, unlike the class
                    // button.
                    i.putExtra("teacher", "teacher");
                    i.putExtra("newRole", newRoleType);
                    startActivity(i);
                }
            }
        });
    }

    private void initView() {
        initTitle();
        classSelectButton = findViewById(R.id.selectdialog_class_btn);
        schoolSelectButton = findViewById(R.id.selectdialog_school_btn);
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        ((ImageView) findViewById(R.id.title_label_leftview)).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.title_label_centerview)).setText(getString(R.string.cjxjs));

        ((ImageView) findViewById(R.id.title_label_rightview)).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_role);
        // initView must run before initEvent because the buttons are looked up there; in the
        // reverse order, listeners would be set on null fields.
        initView();
        initEvent();
        initData();
    }
}
