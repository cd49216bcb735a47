// Stand-in for ALog 1.x (com.blankj.ALog), which no registry here serves: logging through android.util.Log,
// switched and filtered by its Config.
package com.blankj;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ALog {

    public static final int V = Log.VERBOSE;
    public static final int E = Log.ERROR;

    private static final String DEFAULT_TAG = "ALog";
    private static final Config CONFIG = new Config();

    private ALog() {
    }

    /**
     * The context is ignored and nothing is set up; only the returned shared Config changes what
     * log() prints.
     */
    public static Config init(Context context) {
        return CONFIG;
    }

    public static void v(Object... contents) {
        log(Log.VERBOSE, contents);
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    public static void w(Object... contents) {
        log(Log.WARN, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    /** Logs a JSON object or array indented. */
    public static void json(String json) {
        String text = json;
        try {
            String trimmed = json == null ? "" : json.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            }
        } catch (Exception e) {
            // not JSON: logged as it is
        }
        log(Log.DEBUG, text);
    }

    private static void log(int level, Object... contents) {
        if (!CONFIG.logSwitch || !CONFIG.consoleSwitch || level < CONFIG.consoleFilter) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (contents != null) {
            for (Object content : contents) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(content instanceof Throwable ? Log.getStackTraceString((Throwable) content) : String.valueOf(content));
            }
        }
        String tag = CONFIG.globalTag != null && CONFIG.globalTag.length() > 0 ? CONFIG.globalTag : DEFAULT_TAG;
        // Each message goes out in one Log.println call however long it is, so the platform may
        // cut a long one short; the library splits long messages over several lines.
        Log.println(level, tag, sb.toString());
    }

    public static final class Config {

        private boolean logSwitch = true;
        private boolean consoleSwitch = true;
        private String globalTag;
        /**
         * Of these settings only logSwitch, consoleSwitch, globalTag and consoleFilter are read by
         * log(). The head, file, directory, prefix, border, file-filter and stack-depth settings
         * are stored and shown by toString() but change no output. The library uses them to write
         * log heads, borders and files.
         */
        private boolean logHeadSwitch = true;
        private boolean log2FileSwitch;
        private String dir;
        private String filePrefix = "alog";
        private boolean borderSwitch = true;
        private int consoleFilter = V;
        private int fileFilter = V;
        private int stackDeep = 1;

        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Config setConsoleSwitch(boolean consoleSwitch) {
            this.consoleSwitch = consoleSwitch;
            return this;
        }

        public Config setGlobalTag(String globalTag) {
            this.globalTag = globalTag;
            return this;
        }

        public Config setLogHeadSwitch(boolean logHeadSwitch) {
            this.logHeadSwitch = logHeadSwitch;
            return this;
        }

        public Config setLog2FileSwitch(boolean log2FileSwitch) {
            this.log2FileSwitch = log2FileSwitch;
            return this;
        }

        public Config setDir(String dir) {
            this.dir = dir;
            return this;
        }

        public Config setFilePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
            return this;
        }

        public Config setBorderSwitch(boolean borderSwitch) {
            this.borderSwitch = borderSwitch;
            return this;
        }

        public Config setConsoleFilter(int consoleFilter) {
            this.consoleFilter = consoleFilter;
            return this;
        }

        public Config setFileFilter(int fileFilter) {
            this.fileFilter = fileFilter;
            return this;
        }

        public Config setStackDeep(int stackDeep) {
            this.stackDeep = stackDeep;
            return this;
        }

        @Override
        public String toString() {
            return "switch: " + logSwitch
                    + "\nconsole: " + consoleSwitch
                    + "\ntag: " + (globalTag == null ? "null" : globalTag)
                    + "\nhead: " + logHeadSwitch
                    + "\nfile: " + log2FileSwitch
                    + "\ndir: " + dir
                    + "\nfilePrefix: " + filePrefix
                    + "\nborder: " + borderSwitch
                    + "\nconsoleFilter: " + consoleFilter
                    + "\nfileFilter: " + fileFilter
                    + "\nstackDeep: " + stackDeep;
        }
    }
}
