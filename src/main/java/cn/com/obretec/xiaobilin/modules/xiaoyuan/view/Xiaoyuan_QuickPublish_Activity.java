/*
 * Shows a menu of publish actions; each entry starts its screen and closes the menu in the same
 * click. The life entry is wired like the others but stays visible only for the admin role. The
 * close icon simply finishes the activity.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.listeners.AbstractOnClickAvoidForceListener;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.dongtai.Xiaoyuan_Dongtai_SendDongtai_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.dongtai.Xiaoyuan_Dongtai_SendVideoDongtai_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.shenghuo.Xiaoyuan_Shenghuo_SendShenghuo_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.tongzhi.Xiaoyuan_Tongzhi_Activity;
import cn.com.obretec.xiaobilin.modules.xiaoyuan.view.zuoye.Xiaoyuan_Zuoye_SendZuoye_Activity;

/**
 * 主界面“+”弹出的快捷发布菜单（学生没有）：动态、视频、布置作业、通知（在通知列表右上角发布），管理员另有生活。
 */
public class Xiaoyuan_QuickPublish_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoyuan_quick_publish);
        openOnClick(R.id.quickpublish_dongtai_tv, Xiaoyuan_Dongtai_SendDongtai_Activity.class);
        openOnClick(R.id.quickpublish_video_tv, Xiaoyuan_Dongtai_SendVideoDongtai_Activity.class);
        openOnClick(R.id.quickpublish_zuoye_tv, Xiaoyuan_Zuoye_SendZuoye_Activity.class);
        // The notice entry opens the notice list itself, not a dedicated publish screen.
        openOnClick(R.id.quickpublish_tongzhi_tv, Xiaoyuan_Tongzhi_Activity.class);
        openOnClick(R.id.quickpublish_shenghuo_tv, Xiaoyuan_Shenghuo_SendShenghuo_Activity.class);
        // Hidden with GONE for every role except "admin", so the other entries close up the space.
        findViewById(R.id.quickpublish_shenghuo_tv).setVisibility(TextUtils.equals(mLogin_object.getRole(), "admin") ? View.VISIBLE : View.GONE);
        findViewById(R.id.quickpublish_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds one entry's click handler for the given view id and target screen.
     */
    private void openOnClick(int viewId, final Class<?> screen) {
        findViewById(viewId).setOnClickListener(new AbstractOnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                startActivity(new Intent(thisActivity, screen));
                // Finishing after starting the target closes the menu, so going back returns to
                // the screen below it rather than to the menu.
                finish();
            }
        });
    }
}
