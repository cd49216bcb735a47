/*
 * Looks up FileSelectManagerImpl through SingletonFactory.getInstance and exposes it only as
 * IFileSelectManager.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.zalbera.service.base.SingletonFactory;

public class FileSelectFactory {

    public static IFileSelectManager getFileSelectManager() {
        return SingletonFactory.getInstance(FileSelectManagerImpl.class);
    }
}
