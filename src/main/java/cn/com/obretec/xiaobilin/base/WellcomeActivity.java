/*
 * Splash screen that sets itself fullscreen without a title bar, then opens the main screen when
 * the inherited mLogin_object is set and the login screen when it is null. In both cases it
 * finishes itself half a second after starting the next activity.
 */
package cn.com.obretec.xiaobilin.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.obretec.xiaobilin.MainActivity;
import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.login.view.LoginActivity;

/**
 * 启动页
 */
public class WellcomeActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstantState) {
        //去掉应用标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏属性
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The title and fullscreen window settings come before super.onCreate and setContentView,
        // because Android rejects window feature requests once content has been set.
        super.onCreate(savedInstantState);
        setContentView(R.layout.activity_wellcome);
        ImageView mWelIv=findViewById(R.id.well_iv);
        if (mLogin_object!=null){
            Intent intent=new Intent(thisActivity, MainActivity.class);
            thisActivity.startActivity(intent);
            // The splash stays alive for 500 ms after the next activity starts, rather than
            // closing at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    thisActivity.finish();
                }
            },500);
        }else {
            Intent intent=new Intent(thisActivity, LoginActivity.class);
            thisActivity.startActivity(intent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    thisActivity.finish();
                }
            },500);
        }
    }
}
