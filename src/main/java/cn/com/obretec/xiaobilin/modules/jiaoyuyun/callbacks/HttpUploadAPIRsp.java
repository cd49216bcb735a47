/*
 * Serializable upload response. succFiles is null until it is set and can hold several files, one
 * map entry for each.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import java.io.Serializable;
import java.util.Map;

/**
 * 文件服务上传应答: succFiles 为 文件GUID -> 访问地址
 */
public class HttpUploadAPIRsp implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, String> succFiles;

    public Map<String, String> getSuccFiles() {
        return succFiles;
    }

    public void setSuccFiles(Map<String, String> succFiles) {
        this.succFiles = succFiles;
    }
}
