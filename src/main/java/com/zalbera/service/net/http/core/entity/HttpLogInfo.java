/*
 * Holds one HTTP log record as plain string fields on top of the LogInfo base, with a getter and
 * setter for each field and a toString that prints them all for a log line. AbstractHttpService
 * fills the URL, the times, the type and the decoded request body before logging a record; it does
 * not set the response fields.
 */
package com.zalbera.service.net.http.core.entity;

import com.zalbera.service.log.LogInfo;

public class HttpLogInfo extends LogInfo {
	
	public static final String REQUEST_PLATFORM = "10008000";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Free-text stage label; AbstractHttpService writes "0-发起请求" for an outgoing request.
	 */
	private String type;
	private String requestPlatform;
	private String responsePlatform;
	private String interfaceName;
	/**
	 * Times are kept as preformatted strings, such as the DateUtil simple date string, so nothing
	 * here parses or compares them.
	 */
	private String requestTime;
	private String responseTime;
	private String responseCode;
	private String responseIp;
	/**
	 * The request body decoded as UTF-8 text, or null when the request had no body.
	 */
	private String requestData;
	private String responseData;
	
	public String getInterfaceName() {
		return interfaceName;
	}

	public String getRequestData() {
		return requestData;
	}

	public String getRequestPlatform() {
		return requestPlatform;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public String getResponseData() {
		return responseData;
	}

	public String getResponseIp() {
		return responseIp;
	}

	public String getResponsePlatform() {
		return responsePlatform;
	}

	public String getResponseTime() {
		return responseTime;
	}

	public String getType() {
		return type;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public void setRequestData(String requestData) {
		this.requestData = requestData;
	}

	public void setRequestPlatform(String requestPlatform) {
		this.requestPlatform = requestPlatform;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}

	public void setResponseIp(String responseIp) {
		this.responseIp = responseIp;
	}

	public void setResponsePlatform(String responsePlatform) {
		this.responsePlatform = responsePlatform;
	}

	public void setResponseTime(String responseTime) {
		this.responseTime = responseTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Concatenates every field, so null fields print as "null" and whole request and response
	 * bodies appear inline in the log.
	 */
	@Override
	public String toString() {
		return "HttpLogInfo [type=" + type + ", requestPlatform="
				+ requestPlatform + ", responsePlatform=" + responsePlatform
				+ ", interfaceName=" + interfaceName + ", requestTime="
				+ requestTime + ", responseTime=" + responseTime
				+ ", responseCode=" + responseCode + ", responseIp="
				+ responseIp + ", requestData=" + requestData
				+ ", responseData=" + responseData + "]";
	}

}
