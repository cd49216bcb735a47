/*
 * Serializable request for a speech license. It carries deviceId and mac, a request type and a
 * module type, an optional licence sequence, and school and class ids. Every field is a String
 * that stays null until set, and no setter checks its value.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import java.io.Serializable;

/**
 * 语音测评授权申请: type "1" 首次校验, "2" 携带引擎序列号
 */
public class SpeechLicenceReq implements Serializable {
    /**
     * Fixed, so that serialized instances do not depend on an id computed from the class layout.
     */
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String mac;
    private String type;
    private String moduleType;
    private String licenceSeq;
    private String schoolId;
    private String classId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getLicenceSeq() {
        return licenceSeq;
    }

    public void setLicenceSeq(String licenceSeq) {
        this.licenceSeq = licenceSeq;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
