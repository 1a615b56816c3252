// Stand-in for OkGo's cache mode enum (com.lzy.okgo.cache), holding the one mode the app sets.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Serve the cached answer only when the network request fails. */
    REQUEST_FAILED_READ_CACHE
}
