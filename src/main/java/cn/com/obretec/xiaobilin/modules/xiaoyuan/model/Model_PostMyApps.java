/*
 * Carries an app's id, namespace, user id, sort number and student id, all as strings. Values go
 * in through setters only, and the class offers no getters.
 */
package cn.com.obretec.xiaobilin.modules.xiaoyuan.model;

public class Model_PostMyApps {
    private String appId;
    private String namespace;
    private String userId;
    private String sortNum;
    private String stuId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }
}
