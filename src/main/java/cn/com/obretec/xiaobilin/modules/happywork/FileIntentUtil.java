/*
 * Opens a local file in an outside app by wrapping it in a content uri and firing a view intent,
 * with a toast when no app accepts it.
 */
package cn.com.obretec.xiaobilin.modules.happywork;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import cn.com.obretec.xiaobilin.utils.FileUtil;
import cn.com.obretec.xiaobilin.utils.ToastManager;

import com.zalbera.service.base.SingletonFactory;

import java.io.File;

/**
 * 用系统中能处理该类型的应用打开本地文件
 */
public class FileIntentUtil {

    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the activity, and the read grant lets the
        // receiving app open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile throws IllegalArgumentException for a file outside the paths configured
        // for this provider authority.
        Uri uri = FileProvider.getUriForFile(context, "cn.com.obretec.smartedu.jx.FileProvider", file);
        intent.setDataAndType(uri, FileUtil.getMIMEType(file));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught, so a missing handler becomes a toast
            // instead of a crash.
            SingletonFactory.getInstance(ToastManager.class).showMessage("没有可以打开该文件的应用");
        }
    }
}
