/*
 * Adapts AbstractNoHeadCommonJsonHttpCallable to an ISimpleJsonCallable. Failures and successes
 * reported by the base class are forwarded unchanged to the wrapped callback, and both are dropped
 * when that callback is null.
 */
package cn.com.obretec.xiaobilin.modules.kouyu.util;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks.ISimpleJsonCallable;
import com.zalbera.aischool.service.entity.BaseResponse;

public class NoHeadSimpleJsonHttpCallable<M extends BaseResponse<M>> extends AbstractNoHeadCommonJsonHttpCallable<M> {
    private ISimpleJsonCallable<M> callback;

    public NoHeadSimpleJsonHttpCallable(ISimpleJsonCallable<M> callback){
        this.callback = callback;
    }

    @Override
    public void onFailed(int code, String errorMessage) {
        if(this.callback != null){
            this.callback.onFailed(code, errorMessage);
        }
    }

    @Override
    public void onSucceed(M model) {
        if(this.callback != null){
            this.callback.onSuccess(model);
        }
    }
}
