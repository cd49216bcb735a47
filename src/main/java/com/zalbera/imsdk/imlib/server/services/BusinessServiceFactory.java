/*
 * Hands out the client's service implementations. Each getInstance call builds a new, stateless
 * factory; the download service it returns is one shared object, while every JSON data service
 * call creates a new instance bound to the given context.
 */
package com.zalbera.imsdk.imlib.server.services;

import com.zalbera.imsdk.imlib.TeewonContext;
import com.zalbera.imsdk.imlib.server.services.impl.HttpDownloadService;
import com.zalbera.imsdk.imlib.server.services.impl.HttpJsonDataService;
import com.zalbera.imsdk.imlib.server.services.interfaces.IHttpDownloadService;
import com.zalbera.imsdk.imlib.server.services.interfaces.IJsonDataService;

/**
 * 业务处理工厂，客户端的业务处理模块
 */
public class BusinessServiceFactory {
	private BusinessServiceFactory() {

	}

	/**
	 * 获取业务实例
	 * 
	 * @return 业务实例
	 */
	public static BusinessServiceFactory getInstance() {
		return new BusinessServiceFactory();
	}
 
	/**
	 * 获取Http下载服务
	 * 
	 * @return HTTP下载服务接口
	 */
	public IHttpDownloadService getHttpDownloadService() {
		return HttpDownloadService.instance();
	}

	/**
	 * 获取JSON数据服务
	 * 
	 * @param context
	 *            上下文
	 * @return JSON数据支持类
	 */
	public IJsonDataService getJsonDataService(TeewonContext context) {
		return new HttpJsonDataService(context);
	}
}
