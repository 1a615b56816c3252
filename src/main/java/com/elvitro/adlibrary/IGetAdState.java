package com.elvitro.adlibrary;

/**
 * Told when an ad network fails to give an ad, so the caller can try another.
 */
public interface IGetAdState {

    void onError(String message);
}
