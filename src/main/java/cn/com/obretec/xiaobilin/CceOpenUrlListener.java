/*
 * Handles the confirm button of the install prompt by opening the callback's openUrl with an
 * ACTION_VIEW intent.
 */
package cn.com.obretec.xiaobilin;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

class CceOpenUrlListener implements DialogInterface.OnClickListener {
    final CceCheckCallback callback;

    CceOpenUrlListener(CceCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // isEmpty is true for both null and "". In that case a toast is shown instead of parsing
        // an unusable address.
        if (TextUtils.isEmpty(callback.openUrl)) {
            Toast.makeText(callback.thisActivity, callback.mainActivity.getString(R.string.wnhqdazdz), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(callback.openUrl));
            callback.mainActivity.startActivity(intent);
        }
    }
}
