package com.zalbera.service.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A memory cache of thumbnails keyed by file path, an eighth of the heap in size.
 */
public class BitmapUtilFactory {

    private static final BitmapUtilFactory INSTANCE = new BitmapUtilFactory();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };

    public static BitmapUtilFactory getInstance() {
        return INSTANCE;
    }

    /** The thumbnail BitmapUtil.getVideoThumbnail made earlier for this path, or null. */
    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : cache.get(key);
    }

    void addBitmapToMemCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
