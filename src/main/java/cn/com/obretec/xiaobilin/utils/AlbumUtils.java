/*
 * Starts the system content picker for images, or for images and videos, optionally offering the
 * camera too; the result returns to the caller under requestCode.
 */
package cn.com.obretec.xiaobilin.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开系统相册选图，结果在 onActivityResult 中以 Matisse.obtainPathResult 读取
 */
public class AlbumUtils {

    public static void openAlbum(Activity activity, int requestCode, boolean imageOnly, boolean capture, boolean crop) {
        openAlbum(activity, requestCode, imageOnly, capture, crop, 1);
    }

    /**
     * @param imageOnly   只显示图片，否则图片和视频
     * @param capture     允许拍照
     * @param crop        选头像用（单选）
     * @param maxSelectable 最多可选张数
     */
    public static void openAlbum(Activity activity, int requestCode, boolean imageOnly, boolean capture, boolean crop, int maxSelectable) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // For mixed media the type is a wildcard, and EXTRA_MIME_TYPES narrows the picker to
        // images and videos.
        pick.setType(imageOnly ? "image/*" : "*/*");
        if (!imageOnly) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        // Several picks are allowed only when crop is false and maxSelectable exceeds 1: 9 with
        // crop false allows several, while 9 with crop true, or 1, allows one.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !crop && maxSelectable > 1);
        Intent intent = pick;
        if (capture) {
            // Wraps the picker in a chooser that also lists camera capture.
            intent = Intent.createChooser(pick, null);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
