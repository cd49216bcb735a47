/*
 * Base class for JSON HTTP calls that send only a Content-Type header. It replaces the inherited
 * header setup, leaving the rest of AbstractCommonJsonHttpCallable unchanged.
 */
package cn.com.obretec.xiaobilin.modules.kouyu.util;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.AbstractCommonJsonHttpCallable;

import com.zalbera.aischool.service.entity.BaseResponse;

import java.util.Map;

/**
 * 与 AbstractCommonJsonHttpCallable 相同, 但不带教育云的用户/设备请求头, 只声明 JSON 内容
 */
public abstract class AbstractNoHeadCommonJsonHttpCallable<M extends BaseResponse<M>> extends AbstractCommonJsonHttpCallable<M> {

    @Override
    public void addHttpHeader(Map<String, String> httpHeaders) {
        // Overrides the inherited header method without calling super, so none of the parent's
        // headers are added.
        httpHeaders.put("Content-Type", "application/json");
    }
}
