/*
 * Handles the confirm button of a dialog using fields read from the CceCheckUserCallback it wraps.
 * When the download address is null or empty, it shows a short toast; otherwise it starts an
 * ACTION_VIEW intent for the parsed address from the outer activity.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;

/**
 * 应用未安装对话框的确定按钮：打开应用的下载地址，没有地址时只提示
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
    /**
     * Held by reference, so the address and activities are read at click time, not when the
     * listener is built.
     */
    final CceCheckUserCallback callback;

    PositiveClickListener(CceCheckUserCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (TextUtils.isEmpty(callback.androidAddress)) {
            Toast.makeText(callback.thisActivity, callback.outerActivity.getString(R.string.wnhqdazdz), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(callback.androidAddress));
            callback.outerActivity.startActivity(intent);
        }
    }
}
