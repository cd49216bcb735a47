/*
 * Acts as a dynamic-proxy handler that forwards each call to the target. Methods whose
 * implementation carries @DbTransactional are wrapped in a transaction on the database
 * DaoManagerFactory keeps for dbPath, which that manager's DAOs share.
 */
package com.zalbera.service.db.handler;

import android.database.sqlite.SQLiteDatabase;

import com.zalbera.service.db.DaoManagerFactory;
import com.zalbera.service.db.annotations.DbTransactional;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls the target; a method marked @DbTransactional on the target's class runs inside one
 * transaction of the database at dbPath, rolled back when it throws.
 */
public class TransactionalIvHandler implements InvocationHandler {

    private final Object target;

    private final String dbPath;

    public TransactionalIvHandler(Object target, String dbPath) {
        this.target = target;
        this.dbPath = dbPath;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The annotation is looked up on the target class's public method that matches the
        // interface method, so marking only the interface method has no effect.
        Method impl = target.getClass().getMethod(method.getName(), method.getParameterTypes());
        try {
            if (!impl.isAnnotationPresent(DbTransactional.class)) {
                return method.invoke(target, args);
            }
            SQLiteDatabase db = DaoManagerFactory.getDaoManger(dbPath).getDatabase();
            db.beginTransaction();
            try {
                Object result = method.invoke(target, args);
                // The transaction is marked successful only after the call returns; if the call
                // throws, endTransaction rolls the work back.
                db.setTransactionSuccessful();
                return result;
            } finally {
                db.endTransaction();
            }
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so that callers see the target's own exception.
            throw e.getCause();
        }
    }
}
