// Stand-in for Alibaba Sophix hot-fix (com.taobao.sophix), a service that can't be had here: there is never a
// patch, so initialize, query and clean do nothing and the status listener is never called by it; the listener is
// kept, and a test can report a patch status to it (getPatchLoadStatusListener).
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {

    private static SophixManager instance;

    private PatchLoadStatusListener listener;

    public static synchronized SophixManager getInstance() {
        if (instance == null) {
            instance = new SophixManager();
        }
        return instance;
    }

    public SophixManager setContext(Application application) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        return this;
    }

    public SophixManager setAesKey(String aesKey) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** The listener the app set (for a test to report a patch status). */
    public PatchLoadStatusListener getPatchLoadStatusListener() {
        return listener;
    }

    public void initialize() {
    }

    public void queryAndLoadNewPatch() {
    }

    public void cleanPatches() {
    }
}
