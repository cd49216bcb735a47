/*
 * Works as an RxJava Consumer: each File it accepts is sent at once as a multipart POST, with the
 * picture and the owning activity's login data. The outcome goes to an ImageUploadCallback that is
 * handed this uploader, so it can read index and shareId. Each instance serves one picture slot.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.view.dongtai;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import cn.com.obretec.xiaobilin.base.UserInfoByTokenService;
import io.reactivex.functions.Consumer;

/**
 * 上传一张压缩后的动态图片（第 index 张，从 0 起），挂到 id 为 shareId 的动态上；结果由 ImageUploadCallback 计数
 */
class ImageUploader implements Consumer<File> {
    final Xiaoyuan_Dongtai_SendDongtai_Activity activity;
    final int index;
    final String shareId;

    ImageUploader(Xiaoyuan_Dongtai_SendDongtai_Activity activity, int index, String shareId) {
        this.activity = activity;
        this.index = index;
        this.shareId = shareId;
    }

    @Override
    public void accept(File file) {
        PostRequest request = OkGo.post("https://www.campus.example/uploadService?");
        // Tagged with the activity, so cancelling that tag stops pending uploads. imgOrderNum is
        // 1-based: index 0 is sent as 1.
        request.tag(activity.thisActivity)
                .cacheKey("UploadService")
                .cacheMode(CacheMode.NO_CACHE)
                .params("imgOrderNum", String.valueOf(index + 1))
                .params("fileType", "img")
                .params("busiType", "classAdviserSay")
                .params("namespace", UserInfoByTokenService.getCurrentOrgId(activity.mLogin_object))
                .params("userId", activity.mLogin_object.getUserId())
                .params("objectId", shareId);
        request.params("pic", file);
        request.execute(new ImageUploadCallback(this, String.class));
    }
}
