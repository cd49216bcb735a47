// Stand-in for OkGo 2.x (com.lzy.okgo), which no registry here serves: the cache modes the app sets.
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT,
    NO_CACHE,
    REQUEST_FAILED_READ_CACHE
}
