package com.elvitro.adlibrary;

/**
 * Events of a splash ad. onDownloadStart(false) means the ad itself will lead on (through
 * onStart); onStart means the app may go on to its first screen.
 */
public interface SplashAdInteractionListener {

    void onDownloadStart(boolean isDown);

    void onStart();
}
