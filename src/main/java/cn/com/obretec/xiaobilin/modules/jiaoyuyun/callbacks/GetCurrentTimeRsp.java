/*
 * Response entity built on a BaseResponse typed with itself. The time is kept as text, so any
 * caller that needs a date must parse it.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.zalbera.aischool.service.entity.BaseResponse;

/**
 * 服务器当前时间 (yyyy-MM-dd HH:mm:ss)
 */
public class GetCurrentTimeRsp extends BaseResponse<GetCurrentTimeRsp> {
    private static final long serialVersionUID = 1L;

    private String currentTime;

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}
