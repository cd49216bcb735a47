/*
 * Read-only record of one liked item: picture, text, author name and photo, object type and time
 * string.
 */
package cn.com.obretec.xiaobilin.models;

public class Object_GoodMine {
    private String pic;
    private String content;
    private String createOperatorName;
    private String createOperatorPersonMinPhoto;
    private String objectType;
    private String createTimeString;

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getCreateOperatorName() {
        return createOperatorName;
    }

    public String getCreateOperatorPersonMinPhoto() {
        return createOperatorPersonMinPhoto;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }
}
