// Stand-in for the Kuaishou (KS) ad network SDK wrapper: there is no ad network in this build, so
// it shows no ad and reports failure through IGetAdState.onError, letting AdManager's fallback run.
package com.elvitro.adlibrary;

import android.content.Context;

public class KSManager {

    private IGetAdState getAdState;

    public void init(Context context) {
        LogUtil.e("KSManager", "no ad network in this build");
    }

    public void setGetAdState(IGetAdState getAdState) {
        this.getAdState = getAdState;
    }

    public void loadReward(Context context, RewardAdInteractionListener listener) {
        fail("reward");
    }

    private void fail(String kind) {
        if (getAdState != null) {
            getAdState.onError("KS " + kind + " ad unavailable");
        }
    }
}
