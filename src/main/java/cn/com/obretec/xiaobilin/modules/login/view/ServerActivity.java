/*
 * Edits the saved server address: it loads the current value into the field, normalises the input
 * on save, then stores it or clears it and closes.
 */
package cn.com.obretec.xiaobilin.modules.login.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.base.BaseActivity;
import cn.com.obretec.xiaobilin.utils.AppSharedPreferences;

/**
 * 服务器地址设置：保存到 SERVERS，MyApplication.MyInterceptor 把每个请求改发到这个地址
 * （地址后直接接请求路径，所以不带结尾的“/”，例如 http://127.0.0.1:8080）。清空即恢复原地址。
 */
public class ServerActivity extends BaseActivity {

    private EditText serverEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        initTitle();
        serverEdit = (EditText) findViewById(R.id.server_et);
        // Shows the stored address, if any, so the user edits the current value.
        serverEdit.setText(AppSharedPreferences.getInstance(thisActivity).get("SERVERS"));
        findViewById(R.id.server_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String server = serverEdit.getText().toString().trim();
                while (server.endsWith("/")) {
                    server = server.substring(0, server.length() - 1);
                }
                // Empty input, including input that was only slashes, removes the key instead of
                // saving an empty address.
                if (TextUtils.isEmpty(server)) {
                    AppSharedPreferences.getInstance(thisActivity).remove("SERVERS");
                } else {
                    AppSharedPreferences.getInstance(thisActivity).set("SERVERS", server);
                }
                // The saved message and finish happen in both branches, clearing included.
                Toast.makeText(mContext, R.string.bccg, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The back arrow closes without saving.
        findViewById(R.id.title_label_leftview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.server_title);
        ((ImageView) findViewById(R.id.title_label_rightview)).setVisibility(View.INVISIBLE);
    }
}
