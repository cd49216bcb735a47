/*
 * Holds one ad entry's string fields, including its type, link URL, title and image URL, plus an
 * app id with a nested Model_FX_App for that app. Each field is only read through a getter, and
 * values such as hasNav stay strings and are not parsed here.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.model;

import cn.com.obretec.xiaobilin.modules.faxian.model.Model_FX_App;

public class Model_CommonAdInfo {
    private String id;
    private String adType;
    private String httpUrl;
    private String title;
    private String hasNav;
    private String imgUrl;
    private String sharePage;
    private String appId;
    private Model_FX_App appInfo;

    public String getId() {
        return id;
    }

    public String getAdType() {
        return adType;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getHasNav() {
        return hasNav;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSharePage() {
        return sharePage;
    }

    public String getAppId() {
        return appId;
    }

    public Model_FX_App getAppInfo() {
        return appInfo;
    }
}
