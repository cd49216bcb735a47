/*
 * Carries out a confirmed deletion by logging an analytics event and then asking the adapter's
 * presenter to delete the post.
 */
package cn.com.obretec.xiaobilin.adapters;

import android.content.DialogInterface;

import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;

import com.umeng.analytics.MobclickAgent;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteClickListener listener;

    DeleteConfirmListener(DeleteClickListener listener) {
        this.listener = listener;
    }


    public void onClick(DialogInterface dialog, int which) {
        MobclickAgent.onEvent( listener.adapter.context, "CAMPUS_DYNAMIC_DELETE_TAP" );
        // The event is logged even when there is no presenter; deleteCircle gets the post id, user
        // id and current org id.
        if (listener.adapter.presenter != null) {
            listener.adapter.presenter.deleteCircle(
                    listener.dynamicId,
                    listener.adapter.userInfo.getUserId(),
                    UserInfoByTokenService.getCurrentOrgId(listener.adapter.userInfo));
        }
    }
}
