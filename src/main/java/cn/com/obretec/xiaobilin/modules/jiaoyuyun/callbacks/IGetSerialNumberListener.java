/*
 * Single-method callback that delivers a serial number as a String.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

public interface IGetSerialNumberListener {
    void onGetSerialNumber(String serialNumber);
}
