/*
 * Carries one payInfo string, returned unchanged by getPayInfo.
 */
package cn.com.obretec.xiaobilin.events;

public class ZhiFuBaoPayBackEvent {
    private String payInfo;

    public ZhiFuBaoPayBackEvent(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
