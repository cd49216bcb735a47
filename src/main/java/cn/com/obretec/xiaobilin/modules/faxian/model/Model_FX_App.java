/*
 * Detail record of a discovery app: name, icon, description, tags, many string flags, launch data,
 * a list of paid price tiers and a list of screenshot files. Only id and url have setters.
 * FaxianAppInfoActivity overwrites id with the id it was started with, and every other field stays
 * as deserialized. The price list feeds the subscribe popup and the file list feeds the horizontal
 * screenshot strip.
 */
package cn.com.obretec.xiaobilin.modules.faxian.model;

import java.util.List;

public class Model_FX_App {
    private String id;
    private String appName;
    private String appImg;
    private String appDesc;
    private List<String> tagNameList;
    /**
     * The flag fields from here on are strings rather than booleans, so their values are compared
     * as text; this class defines no fixed set of values for them.
     */
    private String needPay;
    private String xblVip;
    private String isUc;
    private String isEncrypt;
    private String direction;
    private String hasNav;
    private String type;
    private String appType;
    private String packageName;
    private String androidAddress;
    private String url;
    private String modelKey;
    private String isPa;
    private String referer;
    private String isOutVip;
    private String isLiveVip;
    private String isOutVipPay;
    private String token;
    private String accredit_code;
    /**
     * Each tier becomes one option in the price popup; this is null when the app has no tiers, and
     * the popup is then built with no options.
     */
    private List<PriceOutVipListBean> priceOutVipList;
    private List<FileList_Object> fileList;

    public String getId() {
        return id;
    }

    /**
     * Used to replace the id after loading, so that later order requests carry the id the screen
     * was opened with.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppImg() {
        return appImg;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public List<String> getTagNameList() {
        return tagNameList;
    }

    public String getNeedPay() {
        return needPay;
    }

    public String getXblVip() {
        return xblVip;
    }

    public String getIsUc() {
        return isUc;
    }

    public String getIsEncrypt() {
        return isEncrypt;
    }

    public String getDirection() {
        return direction;
    }

    public String getHasNav() {
        return hasNav;
    }

    public String getType() {
        return type;
    }

    public String getAppType() {
        return appType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAndroidAddress() {
        return androidAddress;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModelKey() {
        return modelKey;
    }

    public String getIsPa() {
        return isPa;
    }

    public String getReferer() {
        return referer;
    }

    public String getIsOutVip() {
        return isOutVip;
    }

    public String getIsLiveVip() {
        return isLiveVip;
    }

    public String getIsOutVipPay() {
        return isOutVipPay;
    }

    public String getToken() {
        return token;
    }

    public String getAccredit_code() {
        return accredit_code;
    }

    public List<PriceOutVipListBean> getPriceOutVipList() {
        return priceOutVipList;
    }

    public List<FileList_Object> getFileList() {
        return fileList;
    }

    /**
     * The price is a string, so a tier of 0 is found by parsing it; this tier's id is what order
     * requests send as priceId.
     */
    public static class PriceOutVipListBean {
        private String id;
        private String price;
        private String priceDesc;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getPriceDesc() {
            return priceDesc;
        }
    }

    public static class FileList_Object {
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
