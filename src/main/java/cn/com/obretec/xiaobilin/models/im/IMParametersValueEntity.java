/*
 * Holds six string values whose names point to file-service media and upload locations and to two
 * host/port pairs, one HTTP and one server. Each field has a plain getter and setter with no
 * checks, so any value can be null or empty. toString prints all six through the getters in a
 * fixed order.
 */
package cn.com.obretec.xiaobilin.models.im;

import com.zalbera.service.entity.BaseEntity;

public class IMParametersValueEntity extends BaseEntity {

    private String ecoFSMedia;
    private String ecoFSUpload;
    private String imHttpHost;
    /**
     * Ports are kept as text, so a missing port stays null, a non-numeric one is accepted, and any
     * conversion to a number happens wherever the value is used.
     */
    private String imHttpPort;
    private String imServerHost;
    private String imServerPort;

    public String getEcoFSMedia() {
        return ecoFSMedia;
    }

    public void setEcoFSMedia(String ecoFSMedia) {
        this.ecoFSMedia = ecoFSMedia;
    }

    public String getEcoFSUpload() {
        return ecoFSUpload;
    }

    public void setEcoFSUpload(String ecoFSUpload) {
        this.ecoFSUpload = ecoFSUpload;
    }

    public String getImHttpHost() {
        return imHttpHost;
    }

    public void setImHttpHost(String imHttpHost) {
        this.imHttpHost = imHttpHost;
    }

    public String getImHttpPort() {
        return imHttpPort;
    }

    public void setImHttpPort(String imHttpPort) {
        this.imHttpPort = imHttpPort;
    }

    public String getImServerHost() {
        return imServerHost;
    }

    public void setImServerHost(String imServerHost) {
        this.imServerHost = imServerHost;
    }

    public String getImServerPort() {
        return imServerPort;
    }

    public void setImServerPort(String imServerPort) {
        this.imServerPort = imServerPort;
    }

    /**
     * Reads each value through its getter, so a null field prints as the word null, e.g.
     * "IMParametersValueEntity(ecoFSMedia=null, ...)".
     */
    @Override
    public String toString() {
        return "IMParametersValueEntity(" +
                "ecoFSMedia=" + getEcoFSMedia() +
                ", ecoFSUpload=" + getEcoFSUpload() +
                ", imHttpHost=" + getImHttpHost() +
                ", imHttpPort=" + getImHttpPort() +
                ", imServerHost=" + getImServerHost() +
                ", imServerPort=" + getImServerPort() +
                ")";
    }
}
