// Stand-in for lzy ImagePicker (com.lzy.imagepicker), which no registry here serves: how the picker shows an
// image file (the app gives a Glide-based one).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
