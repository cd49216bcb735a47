package com.zalbera.service.base;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class DefaultProxyFactory {

    /** A proxy over every interface of obj's class, calls going through handler. */
    @SuppressWarnings("unchecked")
    public static <T> T createProxy(T obj, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(obj.getClass().getClassLoader(),
                obj.getClass().getInterfaces(), handler);
    }
}
