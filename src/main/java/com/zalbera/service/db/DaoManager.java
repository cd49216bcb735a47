/*
 * Lazily opens one SQLite database file and caches one DAO per DAO class, creating each DAO's
 * table on that database on first request; both methods share the instance lock.
 */
package com.zalbera.service.db;

import android.database.sqlite.SQLiteDatabase;

import com.zalbera.service.db.base.BaseDao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The database at one path and the DAOs over it (one per DAO class).
 */
public class DaoManager {

    private final String dbPath;

    private SQLiteDatabase database;

    private final Map<Class<?>, BaseDao<?, ?>> daos = new HashMap<Class<?>, BaseDao<?, ?>>();

    /**
     * Package-private, so managers are made through DaoManagerFactory, which keeps one per path.
     */
    DaoManager(String dbPath) {
        this.dbPath = dbPath;
    }

    public synchronized SQLiteDatabase getDatabase() {
        // Reopens the database if it was closed, creating missing parent directories so that
        // openOrCreateDatabase can create the file.
        if (database == null || !database.isOpen()) {
            File parent = new File(dbPath).getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        }
        return database;
    }

    /** The DAO of daoClass over entityClass's table, made (and its table created) on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <D extends BaseDao<E, ?>, E> D getDataHelper(Class<D> daoClass, Class<E> entityClass) {
        D dao = (D) daos.get(daoClass);
        // The cache key is the DAO class alone, so a later call with a different entityClass gets
        // the DAO bound to the first one.
        if (dao == null) {
            try {
                java.lang.reflect.Constructor<D> constructor = daoClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                dao = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + daoClass.getName(), e);
            }
            // The DAO is cached only after init succeeds, so a failed table creation is retried on
            // the next call.
            dao.init(getDatabase(), entityClass);
            daos.put(daoClass, dao);
        }
        return dao;
    }
}
