/*
 * Read-only file entry with a type and paired min and max values as both locations and URLs; the
 * preview field is spelled filePrivewImg throughout.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_FileList {
    private String fileType;
    private String fileMinLocation;
    private String fileMaxLocation;
    private String filePrivewImg;
    private String fileMinUrl;
    private String fileMaxUrl;

    public String getFileType() {
        return fileType;
    }

    public String getFileMinLocation() {
        return fileMinLocation;
    }

    public String getFileMaxLocation() {
        return fileMaxLocation;
    }

    public String getFilePrivewImg() {
        return filePrivewImg;
    }

    public String getFileMinUrl() {
        return fileMinUrl;
    }

    public String getFileMaxUrl() {
        return fileMaxUrl;
    }
}
