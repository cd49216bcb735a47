/*
 * Abstract activity base that extends the jiaoyuyun module's BaseActivity of the same name and
 * adds getPath, which passes a uri straight to FileUtils.getPath.
 */
package cn.com.obretec.xiaobilin.modules.happywork;

import android.content.Context;
import android.net.Uri;

import life.knowledge4.videotrimmer.utils.FileUtils;

/**
 * 教育云 BaseActivity, 另可把系统文件选择器返回的 content uri 转成文件路径
 */
public abstract class BaseActivity extends cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.BaseActivity {

    public String getPath(Context context, Uri uri) {
        return FileUtils.getPath(context, uri);
    }
}
