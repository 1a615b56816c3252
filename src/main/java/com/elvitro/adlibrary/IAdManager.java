/*
 * Declares the ad operations the app calls: one-time set-up with a context, a request reported
 * through an HttpCallListener, and loading interstitial, reward, feed, banner and splash ads.
 * Feed, banner and splash ads are placed into the FrameLayouts the caller passes.
 */
package com.elvitro.adlibrary;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.elvitro.adlibrary.http.HttpCallListener;

/**
 * Ad set-up and loading, as AdManager provides it.
 */
public interface IAdManager {

    void init(Context context);

    void request(Context context, HttpCallListener httpCallListener);

    void loadInteractionExpressAd(Context context);

    void loadReward(Context context, RewardAdInteractionListener rewardAdInteractionListener);

    void loadFeed(Activity context, String adId, int WIDTH, FrameLayout[] expressContainers);

    void loadBanner(Context mContext, FrameLayout expressContainer);

    /**
     * The listener hears whether the app may go on to its first screen.
     */
    void loadSplash(Context context, FrameLayout mSplashContainer, SplashAdInteractionListener adInteractionListener);
}
