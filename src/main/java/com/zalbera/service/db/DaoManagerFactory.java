package com.zalbera.service.db;

import java.util.HashMap;
import java.util.Map;

/**
 * One DaoManager, and so one open database, per database file path.
 */
public class DaoManagerFactory {

    private static final Map<String, DaoManager> MANAGERS = new HashMap<String, DaoManager>();

    public static synchronized DaoManager getDaoManger(String dbPath) {
        DaoManager manager = MANAGERS.get(dbPath);
        if (manager == null) {
            manager = new DaoManager(dbPath);
            MANAGERS.put(dbPath, manager);
        }
        return manager;
    }
}
