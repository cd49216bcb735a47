/*
 * Asks for confirmation before a post is deleted; the positive button hands this listener, with
 * its adapter and post id, to DeleteConfirmListener.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.R;

class DeleteClickListener implements View.OnClickListener {
    final Circle_DongtaiAdapter adapter;
    final String dynamicId;

    DeleteClickListener(Circle_DongtaiAdapter adapter, String dynamicId) {
        this.adapter = adapter;
        this.dynamicId = dynamicId;
    }

    @Override
    public void onClick( View v) {
        // 删除确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder( adapter.context );
        // Cancel only closes the dialog; nothing is sent.
        builder.setTitle( R.string.tips )
                .setMessage( R.string.nqdyscm )
                .setPositiveButton( R.string.qd, new DeleteConfirmListener( this ))
                .setNegativeButton( R.string.qx, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
