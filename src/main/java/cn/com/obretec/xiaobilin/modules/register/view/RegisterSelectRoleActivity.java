/*
 * Shows the role choice that begins registration and sends the user on from there. The parent and
 * teacher buttons both open RegisterSetCodeActivity. Only the teacher button logs an analytics
 * event and adds the "teacher" extra, the same key RegisterActivity reads to pick the teacher
 * flow. The description text opens the registration FAQ in X5WebView_Activity. The screen closes
 * itself when an Event_AddStudentInfo_Finish is posted.
 */
package cn.com.obretec.xiaobilin.modules.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.events.Event_AddStudentInfo_Finish;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.web.X5WebView_Activity;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterSelectRoleActivity extends BaseActivity{

    private Button teacherButton;
    private Button parentButton;
    private TextView descriptionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_select_role);
        initView();
        initEvent();
        initData();
    }

    private void initData() {

    }

    private void initEvent() {
        descriptionTextView.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                        //注册常见问题
                        Intent intent = new Intent(thisActivity, X5WebView_Activity.class);
                        // The web view receives the FAQ address, a title from
                        // R.string.changjianwenti, and the fixed strings "y" for HEADER and "1"
                        // for Orientation.
                        intent.putExtra("URL", "https://www.school-portal.example/faq/FAQ_regFaq.html");
                        intent.putExtra("NAME", getString(R.string.changjianwenti));
                        intent.putExtra("HEADER", "y");
                        intent.putExtra("Orientation","1");
                        startActivity(intent);
            }
        });
        parentButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // This start differs from the teacher button's only in the missing "teacher" extra
                // and the missing analytics event.
                Intent intent = new Intent(thisActivity, RegisterSetCodeActivity.class);
                startActivity(intent);
            }
        });
        teacherButton.setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // The event is logged before the next screen starts, and only on the teacher path.
                MobclickAgent.onEvent(thisActivity, "APPLY_JOIN_SCHOOL");
                Intent intent = new Intent(thisActivity, RegisterSetCodeActivity.class);
                intent.putExtra("teacher", "teacher");
                startActivity(intent);
            }
        });

    }

    private void initView() {
        initTitle();
        teacherButton = (Button) findViewById(R.id.teacher_btn);
        parentButton = (Button) findViewById(R.id.parant_btn);
        descriptionTextView = (TextView) findViewById(R.id.description_tv);
    }

    /**
     * Subscribes to the same event as RegisterActivity, so this screen also finishes on the main
     * thread when it is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddUserInfoFinish(Event_AddStudentInfo_Finish event) {
        thisActivity.finish();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        final ImageView leftImageView = (ImageView)findViewById(R.id.title_label_leftview);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon only finishes this activity, returning to whatever screen started
                // it.
                finish();
            }
        });
        TextView titleLabel = (TextView)findViewById(R.id.title_label_centerview);
        titleLabel.setText(R.string.xzsf);
    }
}
