/*
 * Handles the confirm button of the install prompt shown by SmartCheckCallback by opening the
 * callback's target address with an ACTION_VIEW intent.
 */
package cn.com.obretec.xiaobilin;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

class SmartOpenUrlListener implements DialogInterface.OnClickListener {
    final SmartCheckCallback callback;

    SmartOpenUrlListener(SmartCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A null or empty target shows a toast instead of starting an intent with an unusable
        // address.
        if (TextUtils.isEmpty(callback.target)) {
            Toast.makeText(callback.thisActivity, callback.mainActivity.getString(R.string.wnhqdazdz), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(callback.target));
            callback.mainActivity.startActivity(intent);
        }
    }
}
