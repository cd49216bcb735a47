/*
 * Uploads one compressed image and counts successes on the sending activity; when the last image
 * of a post arrives it commits the post through
 * Xiaoyuan_Dongtai_SendDongtai_Activity.commitShareFor and hides the progress dialog.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.dongtai;

import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.com.obretec.xiaobilin.callBacks.AbstractJsonCallback;

import com.blankj.ALog;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback for one image upload; it reads and updates the image counters on the activity held by
 * its ImageUploader.
 */
class ImageUploadCallback extends AbstractJsonCallback<String> {
    final ImageUploader uploader;

    ImageUploadCallback(ImageUploader imageUploader, Class cls) {
        super(cls);
        this.uploader = imageUploader;
    }

    @Override
    public void onError(Call call, @Nullable Response response, @Nullable Exception exc) {
        super.onError(call, response, exc);
        ALog.d("upload image onError currectAAImageSize = " + this.uploader.activity.uploadedImageCount);
        // A failed image keeps the count below the total, so the post is not committed; the dialog
        // is hidden so that the user can send again.
        this.uploader.activity.hideNetWorkDialog();
        Toast.makeText(this.uploader.activity.mContext, "一张图片上传失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String str, Call call, Response response) {
        ALog.d("upload image onSuccess currectAAImageSize = " + this.uploader.activity.uploadedImageCount);
        // Only an image that the server has stored counts.
        this.uploader.activity.uploadedImageCount++;
        // Commits exactly once per batch: with totalImageCount 3, only the third success makes the
        // counts equal.
        if (this.uploader.activity.totalImageCount == this.uploader.activity.uploadedImageCount) {
            ALog.d("upload image complete currectAAImageSize = " + this.uploader.activity.uploadedImageCount);
            Xiaoyuan_Dongtai_SendDongtai_Activity.commitShareFor(this.uploader.activity, this.uploader.shareId);
        }
        // A success arriving after the batch is complete (for example, a fourth success with a
        // total of 3) cancels the requests tagged with the activity.
        if (this.uploader.activity.uploadedImageCount > this.uploader.activity.totalImageCount) {
            OkGo.getInstance().cancelTag(this.uploader.activity.thisActivity);
            this.uploader.activity.hideNetWorkDialog();
        }
        if (this.uploader.activity.totalImageCount == this.uploader.activity.uploadedImageCount) {
            this.uploader.activity.hideNetWorkDialog();
        }
    }
}
