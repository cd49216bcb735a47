package com.zalbera.imsdk.imlib.server.network.async;

import com.zalbera.imsdk.imlib.server.entity.base.RequestBase;
import com.zalbera.imsdk.imlib.server.entity.base.ResponseBase;
import com.zalbera.imsdk.imlib.server.http.HttpException;

/**
 * Http请求结果回调
 */
public interface OnDataListener {
	/** 请求成功 */
	public static final int REQUEST_SUCCESS_CODE = 200;
	/** 未知异常 */
	public static final int REQUEST_ERROR_CODE = -999;
	/** 网络未连接 */
	public static final int HTTP_NULL_CODE = -400;
	/** HTTP错误 */
	public static final int HTTP_ERROR_CODE = -200;

	/**
	 * 执行后台任务
	 * 
	 * @param requestObj
	 *            请求实体
	 * @param responseTypes
	 *            响应实体类型
	 * @return 响应实体
	 */
	public <TReq extends RequestBase, TResp extends ResponseBase> TResp doInBackground(
			TReq requestObj, Class<TResp> responseTypes) throws HttpException;

	/**
	 * 请求成功响应事件
	 * 
	 * @param request
	 *            请求实体
	 * @param response
	 *            请求返回的结果实体
	 */
	public <TReq extends RequestBase, TResp extends ResponseBase> void onSuccess(
			TReq request, TResp response);

	/**
	 * 请求出错响应事件
	 * 
	 * @param request
	 *            请求实体
	 * @param result
	 *            响应状态
	 * @param data
	 *            请求返回的结果实体
	 */
	public <TReq extends RequestBase, TResp extends ResponseBase> void onFailure(
			TReq request, int result, TResp data);
}
