/*
 * Static wrapper that sends app setup, session, page, event and location calls to the Umeng
 * analytics SDK. Each method returns without calling the SDK while isDebug is true.
 */
package com.elvitro.common.manager;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MobclickManager {
    /**
     * Private and not assigned anywhere in this class, so it stays false and every call reaches
     * the SDK.
     */
    private static boolean isDebug = false;
    public static void init(Application context, String channel){
        if(isDebug){
            return;
        }
        // The trailing null leaves the push secret unset.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setProcessEvent(true);//支持多进程打点
    }

    /**
     * Pair with onPause from the same screen so the SDK can time the session.
     */
    public static void onResume(Context context) {
        if(isDebug){
            return;
        }
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        if(isDebug){
            return;
        }
        MobclickAgent.onPause(context);
    }

    public static void onEvent(Context context, String id) {
        if(isDebug){
            return;
        }
        MobclickAgent.onEvent(context, id);
    }

    /**
     * Must use the same pageName passed to onPageStart so the two calls match up.
     */
    public static void onPageEnd(String pageName) {
        if(isDebug){
            return;
        }
        MobclickAgent.onPageEnd(pageName);
    }

    public static void onPageStart(String pageName) {
        if(isDebug){
            return;
        }
        MobclickAgent.onPageStart(pageName);
    }

    public static void setLocation(double latitude, double longitude) {
        if(isDebug){
            return;
        }
        MobclickAgent.setLocation(latitude, longitude);
    }
}
