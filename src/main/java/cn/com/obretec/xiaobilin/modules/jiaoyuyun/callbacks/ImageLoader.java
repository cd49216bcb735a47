/*
 * Loads local image files as small bitmaps off the main thread and keeps them in one shared LRU
 * cache keyed by file path. loadImage first tags the ImageView with the path. A cache hit is shown
 * at once; otherwise the view is cleared, the file is decoded on a ThreadUtil worker, and the
 * result is posted to the main looper. The tag check on the main thread stops a recycled view, now
 * tagged with another path, from showing a late result.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.zalbera.service.bitmap.BitmapUtil;
import com.zalbera.service.pool.ThreadUtil;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;

/**
 * 本地图片缩略图的异步加载与内存缓存; 加载完成时只设置到仍在显示该路径的 ImageView 上
 */
public class ImageLoader {
    private static final int THUMBNAIL_SIZE = 200;
    /**
     * Created eagerly with the class, so getInstance never returns null and all callers share one
     * cache.
     */
    private static final ImageLoader instance = new ImageLoader();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Capacity and entry sizes are both counted in kilobytes, and the capacity is one eighth of
     * the heap limit. For example, a 256 MB maxMemory gives 268435456 / 1024 / 8 = 32768 KB.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * @param dir  图片所在文件夹 (仅作说明, 可为 null)
     * @param path 图片文件路径
     */
    public void loadImage(String dir, final String path, final ImageView imageView) {
        if (path == null || imageView == null) {
            return;
        }
        // The tag is set before the cache lookup, so it always names the most recent request,
        // which the posted callback compares against.
        imageView.setTag(path);
        Bitmap bitmap = cache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Clears the old image of a reused view so it is not shown while the new file decodes.
        imageView.setImageBitmap(null);
        ThreadUtil.execute(new IRunnableExecuteWork() {
            @Override
            public void run() {
                final Bitmap decoded = BitmapUtil.decodeBitmapOption(path, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
                // A failed decode caches nothing and leaves the view blank, so the next request
                // for this path tries again.
                if (decoded == null) {
                    return;
                }
                // The bitmap is cached even if the view has since moved on, so a later request for
                // the same path is a hit.
                cache.put(path, decoded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(decoded);
                        }
                    }
                });
            }
        });
    }
}
