/*
 * Shows an icon on an ImageView from a PNG already stored on the device, taking the file name from
 * the URL. It falls back to the given drawable resource when the URL is empty or no such file
 * exists; nothing is downloaded here.
 */
package com.zalbera.service.utils.image;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalbera.service.log.Logger;

import java.io.File;

/**
 * 图片加载
 */
public class ImageUtils {

    private final static String PATH = "sdcard/AppMarket/download/portail/";
    
    public static void downloadImage(String imageUrl, ImageView imageView, int defaultIconResId){
        Logger.i("imageurl", "----------> url = " + imageUrl, false);
        // An empty URL shows the default icon and returns.
        if(TextUtils.isEmpty(imageUrl)){
            imageView.setImageResource(defaultIconResId);
            return;
        }
        // The name is everything after the last "=", so a URL ending in "id=42" gives "42"; a URL
        // with no "=" gives lastIndexOf -1, so the whole URL is used.
        String iconName = imageUrl.substring( imageUrl.lastIndexOf("=") + 1, imageUrl.length());
        String iconPath = PATH + iconName + ".png";
        File f = new File( iconPath );
        if( f.exists()){
            BitmapDrawable d = new BitmapDrawable( iconPath );
            imageView.setImageDrawable( d );
        }else{
            imageView.setImageResource(defaultIconResId);
        }
    }
}
