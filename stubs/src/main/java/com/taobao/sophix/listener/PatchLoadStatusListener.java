// Stand-in for Alibaba Sophix hot-fix (com.taobao.sophix), a service that can't be had here: patch load status.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
