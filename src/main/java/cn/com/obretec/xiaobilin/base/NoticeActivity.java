/*
 * Shows the "title" and "content" string extras under a title bar whose left view closes the
 * screen and whose right view is hidden.
 */
package cn.com.obretec.xiaobilin.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;

/**
 * 点推送通知后打开：显示推送的标题和内容（extras title、content）。
 */
public class NoticeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // Must run after setContentView, because it looks up title bar views in this layout.
        initTitle();
        ((TextView) findViewById(R.id.notice_title_tv)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.notice_content_tv)).setText(getIntent().getStringExtra("content"));
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        findViewById(R.id.title_label_leftview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.notice_title);
        ((ImageView) findViewById(R.id.title_label_rightview)).setVisibility(View.INVISIBLE);
    }
}
