package com.elvitro.adlibrary.http;

/**
 * Passed to IAdManager.request; the request reports nothing through it yet, so it declares no
 * events.
 */
public interface HttpCallListener {
}
