/*
 * Extends the plain signature screen. Instead of returning the saved PNG, onSigned uploads it with
 * the mType and mPid extras as business type and object id, the current org id as namespace, and
 * the user id. On success it dismisses the dialog, posts a sticky Event_Signature_Sign and
 * finishes. On error it shows a toast and stays open.
 */
package cn.com.obretec.xiaobilin.base;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.callBacks.AbstractDialogCallback;
import cn.com.obretec.xiaobilin.events.Event_Signature_Sign;

import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 作业签名（extras mPid 业务 id、mType 业务类型、h5）：签名图片上传到该业务下，
 * 成功后发 sticky Event_Signature_Sign，网页据此调用 xblFinishSign。
 */
public class Signature_Activity extends Signature_Simple_Activity {

    @Override
    protected void onSigned(File file) {
        // tag(this) ties the request to this activity for cancellation by tag, and NO_CACHE means
        // every upload goes to the network.
        PostRequest request = OkGo.post("https://www.campus.example/uploadService?")
                .tag(this)
                .cacheKey("UploadService")
                .cacheMode(CacheMode.NO_CACHE)
                .params("imgOrderNum", "1")
                .params("fileType", "img")
                .params("busiType", getIntent().getStringExtra("mType"))
                .params("objectId", getIntent().getStringExtra("mPid"))
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(mLogin_object) + "")
                .params("userId", mLogin_object.getUserId() + "");
        // The PNG saved by the parent class is sent as the "pic" part.
        request.params("pic", file);
        request.execute(new AbstractDialogCallback<String>(thisActivity, String.class) {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Posted as sticky, so a subscriber that registers after this activity closes
                // still receives it.
                EventBus.getDefault().postSticky(new Event_Signature_Sign());
                finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The base error handling runs first. The screen stays open, so confirming again
                // saves and uploads a new file.
                super.onError(call, response, e);
                Toast.makeText(mContext, R.string.qmscsb, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
