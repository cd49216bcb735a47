/*
 * Read-only string record for one activity. Every value, including coordinates and time, is text,
 * so callers must parse lat, lng and sTime and handle null or malformed input themselves.
 */
package cn.com.obretec.xiaobilin.models;

public class Objcet_LocalActivity {
    private String id;
    private String description;
    private String disImg;
    private String advertImg;
    private String status;
    private String title;
    private String sTime;
    private String position;
    private String lat;
    private String lng;
    private String tagStr;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getDisImg() {
        return disImg;
    }

    public String getAdvertImg() {
        return advertImg;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The getter is getSTime, so bean introspection reports the property as STime rather than
     * sTime.
     */
    public String getSTime() {
        return sTime;
    }

    public String getPosition() {
        return position;
    }

    /**
     * Latitude is kept as text; parse it before any numeric use.
     */
    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getTagStr() {
        return tagStr;
    }
}
