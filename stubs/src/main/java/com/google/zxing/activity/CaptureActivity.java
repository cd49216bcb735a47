// Stand-in for the copied zxing scanner module's CaptureActivity (com.google.zxing.activity), which no registry
// here serves. There is no camera here: the code is typed in and returned like a scan result (result code
// 161, extra "qr_scan_result"); backing out returns nothing.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    private static final int RESULT_CODE_QR_SCAN = 0xA1;
    private static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView hint = new TextView(this);
        hint.setText("无法使用相机扫描，请输入二维码内容");
        root.addView(hint);

        final EditText input = new EditText(this);
        input.setSingleLine(true);
        root.addView(input);

        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    Intent result = new Intent();
                    result.putExtra(INTENT_EXTRA_KEY_QR_SCAN, text);
                    setResult(RESULT_CODE_QR_SCAN, result);
                    finish();
                }
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
