// Stand-in for OkGo (com.lzy.okgo), the HTTP library the app set up, which no registry here
// serves. It takes the settings the app passes at start-up and hands the client on, so requests
// go through OkHttp itself. It neither caches nor retries.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;

import okhttp3.OkHttpClient;

public class OkGo {

    private static volatile OkGo instance;

    private OkHttpClient okHttpClient;

    public static OkGo getInstance() {
        if (instance == null) {
            synchronized (OkGo.class) {
                if (instance == null) {
                    instance = new OkGo();
                }
            }
        }
        return instance;
    }

    public OkGo init(Application app) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        return this;
    }

    /**
     * The client given to setOkHttpClient.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
