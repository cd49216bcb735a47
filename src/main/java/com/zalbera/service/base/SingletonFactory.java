/*
 * Keeps one lazily built instance per Class in a static map, guarded by the class lock so that
 * concurrent first calls build only one.
 */
package com.zalbera.service.base;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance per class, made with its no-argument constructor (private ones too) on first
 * request.
 */
public class SingletonFactory {

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getInstance(Class<T> clazz) {
        Object instance = INSTANCES.get(clazz);
        // A failed construction throws IllegalStateException and caches nothing, so the next call
        // tries again; a class whose constructors all take arguments always fails here.
        if (instance == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            INSTANCES.put(clazz, instance);
        }
        return (T) instance;
    }
}
