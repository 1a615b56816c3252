// Stand-in for the Tencent (GDT) ad network SDK wrapper: there is no ad network in this build, so
// it shows no ad and reports failure through IGetAdState.onError, letting AdManager's fallback and
// the splash screen's timer run.
package com.elvitro.adlibrary;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class GdtAdManager {

    private IGetAdState getAdState;

    public void init(Context context) {
        LogUtil.e("GdtAdManager", "no ad network in this build");
    }

    public void setGetAdState(IGetAdState getAdState) {
        this.getAdState = getAdState;
    }

    public void loadInteractionExpressAd(Context context) {
        fail("interstitial");
    }

    public void loadFeed(Activity context, String codeId, int width, FrameLayout[] containers) {
        fail("feed");
    }

    public void loadSplash(Context context, FrameLayout container, SplashAdInteractionListener listener) {
        fail("splash");
    }

    private void fail(String kind) {
        if (getAdState != null) {
            getAdState.onError("GDT " + kind + " ad unavailable");
        }
    }
}
