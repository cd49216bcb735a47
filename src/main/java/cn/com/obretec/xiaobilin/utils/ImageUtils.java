/*
 * Writes a downscaled JPEG copy of an image next to the original, for upload. The first decode
 * reads only the bounds to pick a power-of-two sample size, the second decodes at that size, and
 * the bitmap is then compressed and recycled.
 */
package cn.com.obretec.xiaobilin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片压缩
 */
public class ImageUtils {

    /**
     * The longest side the sampled image may keep, in pixels; QUALITY is the JPEG quality on a 0
     * to 100 scale.
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * 把图片压缩后存为同目录下的 "名称_tmp.扩展名"（如 a.jpg 存为 a_tmp.jpg）
     */
    public static void saveBefore(String path) {
        // A path without a dot writes nothing, because the temp name is built by inserting before
        // the extension.
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return;
        }
        String tmpPath = path.substring(0, dot) + "_tmp" + path.substring(dot);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles until both sides fit. A 4000x3000 photo tries 4000/2 = 2000, then
        // 4000/4 = 1000, so sample is 4 and the decode is about 1000x750.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(tmpPath));
            // The copy is JPEG-encoded whatever the original extension is.
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Recycled in finally, so the decoded pixels are released whether or not the write
            // succeeded.
            bitmap.recycle();
        }
    }
}
