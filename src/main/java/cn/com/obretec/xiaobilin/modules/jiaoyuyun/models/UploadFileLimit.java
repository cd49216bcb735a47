/*
 * Maps each upload-type restriction to the string code the page sends, "1" to "6". getValue
 * returns that code.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

/**
 * 页面传来的上传文件类型限制 (FileLimitInfo.limitType)
 */
public enum UploadFileLimit {
    image("1"), video("2"), audio("3"), imageAndVideo("4"), imageAndAudio("5"), all("6");

    private String value;

    UploadFileLimit(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
