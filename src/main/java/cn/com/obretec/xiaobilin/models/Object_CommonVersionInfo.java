/*
 * Read-only version record; versionId is text, so ordering versions needs parsing.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_CommonVersionInfo {
    private String url;
    private String remark;
    private String versionId;

    public String getUrl() {
        return url;
    }

    public String getRemark() {
        return remark;
    }

    public String getVersionId() {
        return versionId;
    }
}
