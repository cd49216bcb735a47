/*
 * Read-only record describing one popup. Count-like and time-like fields such as max, frequency
 * and endTime are strings that callers must parse. appInfo holds a nested Model_FX_App, separate
 * from the app string.
 */
package cn.com.obretec.xiaobilin.models;

import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_App;

public class Objcet_PopUp_queryPopUpInfo {
    private String id;
    private String level;
    private String type;
    private String url;
    private String title;
    private String content;
    private String pic;
    private String app;
    /**
     * The two Android fields are independent strings; nothing here compares them with the running
     * build.
     */
    private String androidVersion;
    private String androidNumber;
    private String endTime;
    private String max;
    private String frequency;
    /**
     * Null unless supplied; it is not derived from the app string field.
     */
    private Model_FX_App appInfo;

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getApp() {
        return app;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getAndroidNumber() {
        return androidNumber;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMax() {
        return max;
    }

    public String getFrequency() {
        return frequency;
    }

    public Model_FX_App getAppInfo() {
        return appInfo;
    }
}
