/*
 * Wraps an object in a proxy from DefaultProxyFactory, with calls routed through a
 * TransactionalIvHandler built from that object and the handler name.
 */
package com.zalbera.service.db.proxy;

import com.zalbera.service.base.DefaultProxyFactory;
import com.zalbera.service.db.handler.TransactionalIvHandler;

public class TransactionlProxy {

	public static <T> T createTransactionlProxy(T obj,String handlerName){	
		return DefaultProxyFactory.createProxy(obj, new TransactionalIvHandler(obj,handlerName));
	}
	
}
