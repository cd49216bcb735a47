// Stand-in for the outside speech-evaluation engine (native aiengine SDK) that the education-cloud
// code calls as AIEngine. No engine and no licence are available here: it reports no device id,
// answers option queries with nothing, and never creates an engine (handle 0).
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;

public class AIEngine {
    public static final int AIENGINE_OPT_GET_VERSION = 1;
    public static final int AIENGINE_OPT_GET_MODULES = 2;

    /** Engine result callback type; never called here, as no engine exists. */
    public interface aiengine_callback {
    }

    /** No device id is available: the buffer is left empty and -1 is returned. */
    public static int aiengine_get_device_id(byte[] buffer, Context context) {
        return -1;
    }

    /** Nothing to report: no bytes are written and 0 is returned. */
    public static int aiengine_opt(long engine, int opt, byte[] buffer, int size) {
        return 0;
    }

    /** No engine can be created: returns the 0 handle that callers treat as failure. */
    public static long aiengine_new(String cfg, Context context) {
        return 0L;
    }

    public static int aiengine_delete(long engine) {
        return 0;
    }
}
