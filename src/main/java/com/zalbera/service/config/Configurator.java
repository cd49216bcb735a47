/*
 * Resolves a configuration value through up to three sources and stops at the first that yields a
 * non-null value; subclasses supply the context, the files and the preference keys.
 */
package com.zalbera.service.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Configuration read, in this order, from the shared preferences "configurator" (only for the
 * keys getKeyNeedsSaveSharedPreferences lists), then the properties files getConfigFiles names,
 * then the caller's default.
 */
public abstract class Configurator {

    public static final String PREFERENCES_NAME = "configurator";

    protected abstract List<File> getConfigFiles();

    protected abstract Context getContext();

    protected abstract List<String> getKeyNeedsSaveSharedPreferences();

    public String getValue(String key, String defaultValue) {
        List<String> prefKeys = getKeyNeedsSaveSharedPreferences();
        Context context = getContext();
        // Preferences are read only if the key is listed and a context exists; a listed key with
        // no stored value falls through to the files.
        if (prefKeys != null && prefKeys.contains(key) && context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String value = prefs.getString(key, null);
            if (value != null) {
                return value;
            }
        }
        // Files are read afresh on every call, in list order, and the first file holding the key
        // wins: if a.properties lacks it and b.properties sets it, b's value is returned.
        List<File> files = getConfigFiles();
        if (files != null) {
            for (File file : files) {
                // Null entries, missing files and directories are skipped.
                if (file == null || !file.isFile()) {
                    continue;
                }
                Properties properties = new Properties();
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        properties.load(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    // An unreadable file is skipped like a missing one, so it does not fail the
                    // lookup.
                    continue;
                }
                if (properties.getProperty(key) != null) {
                    return properties.getProperty(key);
                }
            }
        }
        return defaultValue;
    }
}
