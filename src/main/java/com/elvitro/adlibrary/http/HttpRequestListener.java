package com.elvitro.adlibrary.http;

/**
 * Result of an HttpAsyncTaskRequest, told on the main thread: the response body, or why it failed.
 */
public interface HttpRequestListener {

    void onSuccess(Object result);

    void onError(String message);
}
