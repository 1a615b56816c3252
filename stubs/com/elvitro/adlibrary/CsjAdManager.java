// Stand-in for the Pangle (CSJ) ad network SDK wrapper: there is no ad network in this build, so
// it shows no ad and reports failure through IGetAdState.onError, letting AdManager's fallback and
// the splash screen's timer run.
package com.elvitro.adlibrary;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class CsjAdManager {

    private IGetAdState getAdState;

    public void init(Context context) {
        LogUtil.e("CsjAdManager", "no ad network in this build");
    }

    public void setGetAdState(IGetAdState getAdState) {
        this.getAdState = getAdState;
    }

    public void loadInteractionExpressAd(Context context) {
        fail("interstitial");
    }

    public void loadReward(Context context, RewardAdInteractionListener listener) {
        fail("reward");
    }

    public void loadFeed(Activity context, String codeId, int width, FrameLayout[] containers, String adId) {
        fail("feed");
    }

    public void loadSplash(Context context, FrameLayout container, SplashAdInteractionListener listener) {
        fail("splash");
    }

    private void fail(String kind) {
        if (getAdState != null) {
            getAdState.onError("CSJ " + kind + " ad unavailable");
        }
    }
}
