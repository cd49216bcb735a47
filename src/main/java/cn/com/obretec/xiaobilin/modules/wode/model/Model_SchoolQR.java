/*
 * Holds a school's QR code value and its image, both read through getters.
 */
package cn.com.obretec.xiaobilin.modules.wode.model;

public class Model_SchoolQR {
    private String qrCode;
    private String qrCodeImg;

    public String getQrCode() {
        return qrCode;
    }

    public String getQrCodeImg() {
        return qrCodeImg;
    }
}
