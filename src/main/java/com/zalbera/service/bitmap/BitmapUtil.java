package com.zalbera.service.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class BitmapUtil {

    /** The image at path, or null when it is not a decodable image. */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** {width, height} of the image at path without decoding it; {-1, -1} when unreadable. */
    public static float[] getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new float[] {options.outWidth, options.outHeight};
    }

    /** Decodes at the largest power-of-two reduction that still covers width x height. */
    public static Bitmap decodeBitmapOption(String path, int width, int height) {
        float[] size = getBitmapSize(path);
        int sample = 1;
        while (width > 0 && height > 0 && size[0] / (sample * 2) >= width && size[1] / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A frame of the video at path, or null; kept in BitmapUtilFactory's cache. */
    public static Bitmap getVideoThumbnail(String path) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                bitmap = retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                bitmap = null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        BitmapUtilFactory.getInstance().addBitmapToMemCache(path, bitmap);
        return bitmap;
    }
}
