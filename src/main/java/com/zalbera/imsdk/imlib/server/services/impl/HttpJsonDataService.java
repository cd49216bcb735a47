/*
 * Sends a request entity to the server as a JSON POST and turns the JSON reply into the requested
 * response class. getJsonData forms the URL from the context's base URI and a path looked up from
 * the request's class, then getJsonDataImpl serializes the entity, adds the app id header and,
 * when present, the user token header, posts through the shared synchronous client and parses the
 * reply. An empty reply yields null, while an HttpException from the client reaches the caller.
 */
package com.zalbera.imsdk.imlib.server.services.impl;

import android.text.TextUtils;

import com.zalbera.imsdk.imlib.TeewonContext;
import com.zalbera.imsdk.imlib.log.Logger;
import com.zalbera.imsdk.imlib.server.entity.base.RequestBase;
import com.zalbera.imsdk.imlib.server.entity.base.ResponseBase;
import com.zalbera.imsdk.imlib.server.http.HttpException;
import com.zalbera.imsdk.imlib.server.http.RequestUriUtils;
import com.zalbera.imsdk.imlib.server.http.SyncHttpClient;
import com.zalbera.imsdk.imlib.server.services.interfaces.IJsonDataService;
import com.zalbera.imsdk.imlib.server.utils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * HTTP 服务接口实现
 */
public class HttpJsonDataService implements IJsonDataService {
	/** 内容类型 */
	private final String CONTENT_TYPE = "application/json";
	/** 编码方式 */
	private final String ENCODING = "utf-8";
	/** APP参数 */
	private final String APPID = "APPID";
	/** 用户参数 */
	private final String TOKEN = "TOKEN";

	private Logger logger = Logger.getLogger(HttpJsonDataService.class);

	protected TeewonContext mContext;

	/**
	 * HTTP客户端
	 */
	protected SyncHttpClient httpManager;

	/***
	 * 基于Http的业务服务支持
	 * 
	 */
	public HttpJsonDataService(TeewonContext context) {
		mContext = context;
		// The HTTP client comes from SyncHttpClient's own getInstance for this context rather than
		// being built here.
		httpManager = SyncHttpClient.getInstance(context);
	}

	/**
	 * 获取Json字符串数据
	 * 
	 * @param param
	 *            请求参数实体
	 * @param url
	 *            请求url地址
	 * @param classz
	 *            响应实体类型
	 * @return
	 */
	private <TReq extends RequestBase, TResp extends ResponseBase> TResp getJsonDataImpl(
			TReq param, String url, Class<TResp> classz) throws HttpException {
		String data = JsonUtils.beanToJson(param);
		TResp response = null;
		AbstractHttpEntity entry = null;

		try {
			entry = new StringEntity(data, ENCODING);
			entry.setContentType(CONTENT_TYPE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Map<String, String> headMap = new HashMap<String, String>();
		// The APPID header is always sent; TOKEN is added only when non-empty, and an error while
		// reading the token is logged and the request goes on without it.
		headMap.put(APPID, TeewonContext.AppId);
		try {
			if (!TextUtils.isEmpty(mContext.getUserToken())) {
				headMap.put(TOKEN, mContext.getUserToken());
			}
		} catch (Exception e) {
			logger.error(e);
		}

		String reps = httpManager.post(mContext.getBaseContext(), url, entry,
				CONTENT_TYPE, headMap);
		// A null or empty reply body is not an error here: the method returns null instead of a
		// response.
		if (!TextUtils.isEmpty(reps)) {
			logger.e("getJsonData:" + url + "reps:", reps);
			response = JsonUtils.jsonToBean(reps, classz);
		}

		return response;
	}

	@Override
	public <TReq extends RequestBase, TResp extends ResponseBase> TResp getJsonData(
			TReq param, Class<TResp> classz) throws HttpException {
		String uri = RequestUriUtils.getUri(param.getClass());
		// The base URI and the class path are joined as they are with no separator added, so base
		// B and path P give B followed by P.
		String url = mContext.getHttpUri() + uri;

		return getJsonDataImpl(param, url, classz);
	}

}
