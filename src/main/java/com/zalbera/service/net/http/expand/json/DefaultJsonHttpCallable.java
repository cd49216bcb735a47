/*
 * Connects the response pipeline of AbstractJsonHttpCallable to an IJsonHttpCallable delegate,
 * such as the BaseJsonHttpCallable subclasses. It uses checkData to decide whether the parsed
 * object is field-validated, reports null objects and field failures as data errors, and passes
 * headers and request parameters through unchanged. A static URL list is shared by all instances.
 * Each terminal callback removes the current service's URL from it, so that URL can be added
 * again.
 */
package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;
import com.zalbera.service.utils.plug.ReceiveDataFieldAnalyseUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DefaultJsonHttpCallable<M> extends AbstractJsonHttpCallable<M>
		implements IReceiveDataCallable<M> {
	private static final String TAG = DefaultJsonHttpCallable.class
			.getSimpleName();
	/**
	 * The list is a synchronized wrapper, and the check-then-act steps below also lock on it, so
	 * the contains and add run as one step.
	 */
	private static List<String> urlList = Collections.synchronizedList(new ArrayList<String>());
	private IJsonHttpCallable<M> jsonHttpCallable;

	/**
	 * Returns true only when url was absent and has now been added. Example: adding the same URL
	 * twice returns true, then false, until removeHttpJsonItem runs.
	 */
	public static boolean addHttpJsonItem(String url) {
		synchronized(DefaultJsonHttpCallable.class) {
			if (urlList == null) {
				urlList = Collections.synchronizedList(new ArrayList<String>());
			}
		}

		synchronized (urlList) {
			if (!urlList.contains(url))
				return urlList.add(url);
		}

		return false;
	}

	public static boolean containHttpJsonItem(String url) {
		if (urlList == null) {
			return false;
		} else {
			synchronized (urlList) {
				return urlList.contains(url);
			}
		}
	}

	public static void removeHttpJsonItem(String url) {
		if (urlList == null)
			return;
		synchronized (urlList) {
			urlList.remove(url);
		}
	}

	public DefaultJsonHttpCallable(Class<M> responseDataClass,
			IJsonHttpCallable<M> jsonHttpCallable) {
		super(responseDataClass);
		this.jsonHttpCallable = jsonHttpCallable;
	}

	@Override
	public void addHttpHeader(Map<String, String> params) {
		if (jsonHttpCallable != null) {
			jsonHttpCallable.addHttpHeader(params);
		}
	}

	@Override
	public <T> boolean checkData(M responseData, Class<T> clazz) {
		// Validation happens only when the response class lacks NeedCheckData or sets checkData()
		// true, and then only if there is no service or its request holder asks for response
		// checking. Every other case accepts the data unchecked.
		NeedCheckData needCheckData = clazz
				.getAnnotation(NeedCheckData.class);
		if (needCheckData == null || needCheckData.checkData()) {
			if (getHttpService() == null
					|| getHttpService().getRequestParamSetHolder()
							.isCheckResponseData()) {
				// The analyser receives this object as the IReceiveDataCallable whose
				// onResponseDataError(Field, ...) reports field failures.
				return SingletonFactory.getInstance(
						ReceiveDataFieldAnalyseUtil.class)
						.analyseReceiveDataFields(responseData, clazz, this);
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	@Override
	public void onHandleResponseData(M responseData) {
		if (getHttpService() != null) {
			removeHttpJsonItem(getHttpService().getUrl());
		}

        if (jsonHttpCallable != null) {
            try {
                // When a null parse result gets this far, it is reported as a JSON parse error
                // instead of being passed to onSuccess.
                if (responseData == null) {
                    jsonHttpCallable.onResponseDataError(String.valueOf(ServiceExceptionCode.jsonParseExceptionCode.getCodeValue()), "json parse error", responseData);
                } else {
                    jsonHttpCallable.onSuccess(responseData);
                }
            } catch (RuntimeException e) {
                Logger.e(TAG, e.getLocalizedMessage(), e);
            }
        }

	}

	@Override
	public void onHttpRequestError(int errorCode) {
		if (getHttpService() != null) {
			removeHttpJsonItem(getHttpService().getUrl());
		}
		if (jsonHttpCallable != null) {
			try {
				jsonHttpCallable.onHttpRequestError(errorCode);
			} catch (RuntimeException e) {
				Logger.e(TAG, e.getLocalizedMessage(), e);
			}
		}
	}

	@Override
	public void onResponseCodeError(int responseCode) {
		if (getHttpService() != null) {
			removeHttpJsonItem(getHttpService().getUrl());
		}
		if (jsonHttpCallable != null) {
			try {
				jsonHttpCallable.onResponseCodeError(responseCode);
			} catch (RuntimeException e) {
				Logger.e(TAG, e.getLocalizedMessage(), e);
			}
		}
	}

	@Override
	public void onResponseDataError(Field field, String errorMsg, M responseData) {
		// The Field itself is not forwarded; the delegate gets the field-is-null code as a string,
		// plus the message.
		if (getHttpService() != null) {
			removeHttpJsonItem(getHttpService().getUrl());
		}
		if (jsonHttpCallable != null) {
			jsonHttpCallable.onResponseDataError(
					String.valueOf(ServiceExceptionCode.fieldIsNullExceptionCode
							.getCodeValue()), errorMsg, responseData);
		}

	}

	@Override
	public void onResponseHeader(Map<String, String> headerParams) {
		if (jsonHttpCallable != null) {
			jsonHttpCallable.onResponseHeader(headerParams);
		}
	}

	@Override
	public void setRequestParam(RequestParamHolder holder) {
		if (jsonHttpCallable != null) {
			jsonHttpCallable.setRequestParam(holder);
		}
	}

}
