/*
 * Read-only holder for a speaking upload result: file path, local file name, score and raw JSON,
 * all as strings. It has no setters, so its fields are filled by whatever builds the object from
 * data.
 */
package cn.com.obretec.xiaobilin.modules.kouyu.model;

public class UploadResult {
    private String filePath;
    private String localFileName;
    private String score;
    private String jsonObject;

    public String getFilePath() {
        return filePath;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public String getScore() {
        return score;
    }

    public String getJsonObject() {
        return jsonObject;
    }
}
