/*
 * Holds the preference keys, ad unit IDs and shared static flags for the ad library, and decides
 * whether ads may be shown. isOpen and isShowVipOpen first read a stored server flag. When it is
 * absent they fall back to a first-seen timestamp kept under SHOW_TIME, and return true once
 * enough time has passed and the static isVip is false. Both also overwrite the static isOpenAd
 * field as a side effect. A separate counter under OPEN_AD is read with a default of 3 and set or
 * decremented by saveOpenAd, while isHwAd tracks whether it has already been called on the current
 * day.
 */
package com.elvitro.adlibrary;

import android.content.Context;

import com.elvitro.common.util.DateUtil;
import com.elvitro.common.util.SPUtils;

public class AdConstants {

    public static final String APP_NAME ="简易画板";

    public static final String[] BANNER_ID={
            "YOUR_BANNER_ID"
    };//横幅广告 ID

    public static final String COUNT_NUM ="COUNT_NUM";

    public static final String BOOK_NUM ="BOOK_NUM";

    public static final String BOOK_DATE_NUM ="BOOK_DATE_NUM";

    /**
     * 首页次数
     */
    public static final String DAY_NUM ="DAY_NUM";

    /**
     * 首页次数
     */
    public static final String HOME_NUM ="DAY_NUM";

    public static final String BOOK_DATE ="BOOK_DATE";

    /**
     * 展示画画这个界面时间
     */
    public static final String SHOW_TIME ="SHOW_TIME_DRAWING";

    /**
     * 开屏广告类型
     */
    public static final String OPEN_AD_TYPE ="OPEN_AD_TYPE";

    public static final String SHOW_PERMISSIONS ="SHOW_PERMISSIONS";

    public static final String FINGERPRINT ="FINGERPRINT";

    /**
     * 打开广告次数
     */
    public static final String OPEN_AD ="OPEN_AD5";
    /**
     * 接口返回的是否打开广告
     */
    public static final String OPEN_AD_API ="OPEN_AD";

    public static final String PLAY_MUSIC ="PLAY_MUSIC";

    /**
     * Overwritten by isOpen, isShowVipOpen and AdManager.request, so it holds the last value read
     * or received rather than a fixed setting.
     */
    public static  boolean isOpenAd = false;

    public static  boolean isGoogle = false;

    /**
     * Read by isOpen and isShowVipOpen: while true, their time-based path returns false.
     */
    public static  boolean isVip = false;

    public static final boolean isHw = true;

    /**
     * AD_TYPE, GDT_TYPE and KS_TYPE are unassigned ints that start at 0, so AD_TYPE equals both
     * GDT_TYPE and KS_TYPE until one of them is reassigned; only CSJ_TYPE starts at 1.
     */
    public static int CSJ_TYPE = 1;
    public static int GDT_TYPE;
    public static int KS_TYPE;

    public static int AD_TYPE;


    /**
     * Returns 3 when nothing has been stored yet.
     */
    public static int getOpenAd(Context context) {
        return  SPUtils.getInt(context, OPEN_AD,3);
    }

    /**
     * A stored true under OPEN_AD_API returns at once and ignores isVip. Otherwise the first call
     * stores the current time under SHOW_TIME, and that time is kept for every later call. On that
     * very first call the stored time and the current time are equal, so isDifference sees no gap
     * and the result is false.
     */
    public static boolean isOpen(Context context) {
        isOpenAd = SPUtils.getBoolean(context, OPEN_AD_API, false);
        if (isOpenAd) {
            return isOpenAd;
        } else {
            String openTimeTask = SPUtils.getString(context, SHOW_TIME, null);
            if (openTimeTask == null) {
                openTimeTask = DateUtil.getCurrentDate(DateUtil.FORMAT_YMDHMS);
                SPUtils.putString(context, SHOW_TIME, openTimeTask);
            }
            //是否VIP
            return isDifference(openTimeTask) && !isVip;
        }
    }

    /**
     * Follows the same steps as isOpen and gives the same result, including storing SHOW_TIME on
     * first use and updating isOpenAd.
     */
    public static boolean isShowVipOpen(Context context) {
        isOpenAd = SPUtils.getBoolean(context, OPEN_AD_API, false);
        if (isOpenAd) {
            return isOpenAd;
        } else {
            String openTimeTask = SPUtils.getString(context, SHOW_TIME, null);
            if (openTimeTask == null) {
                openTimeTask = DateUtil.getCurrentDate(DateUtil.FORMAT_YMDHMS);
                SPUtils.putString(context, SHOW_TIME, openTimeTask);
            }
            //是否VIP
            return isDifference(openTimeTask) && !isVip;
        }
    }

    /**
     * SHOW_TIME is written in FORMAT_YMDHMS, the same format used here for the current time. The
     * result is true only when element 3 of the returned array is greater than 1, so a value of
     * exactly 1 still gives false.
     */
    private static boolean isDifference(String openTimeTask) {
        int[] differences = DateUtil.getMinutesDifference(DateUtil.getCurrentDate(DateUtil.FORMAT_YMDHMS), openTimeTask);
        LogUtil.e("Difference", differences[3]+"  "+openTimeTask);
        if(differences[3]>1){
            return true;
        }else{
            return false;
        }
    }

    private static boolean isDifference() {
        int[] differences = DateUtil.getMinutesDifference(DateUtil.getCurrentDate(DateUtil.FORMAT_YMDHMS),"2024-07-23 12:00:00");
        LogUtil.e("Difference", differences[3] + "");
        if(differences[3]>4){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Uses EXTRA_WEAC_SHARE as the preference key holding the last date seen. The first call on a
     * given day stores today's date and returns false; any later call that same day returns true.
     */
    public static boolean isHwAd(Context context) {
        LogUtil.e("Difference", "" + DateUtil.getCurrentDate(DateUtil.FORMAT_YMD));
        if(DateUtil.getCurrentDate(DateUtil.FORMAT_YMD).equals(SPUtils.getString(context, EXTRA_WEAC_SHARE, ""))){
            return true;
        }else{
            SPUtils.putString(context,EXTRA_WEAC_SHARE,DateUtil.getCurrentDate(DateUtil.FORMAT_YMD));
            return false;
        }
    }

    /**
     * Reads the counter (default 3), subtracts one and stores the result, so the first call leaves
     * 2. There is no lower bound, and any exception is swallowed, which leaves the counter
     * unchanged.
     */
    public static void saveOpenAd(Context context) {
        try {
            int num = getOpenAd(context);
            num = num - 1;
            SPUtils.putInt(context,OPEN_AD,num);
        }catch (Exception e){

        }
    }

    /**
     * Stores num exactly as given and ignores any failure.
     */
    public static void saveOpenAd(Context context,int num) {
        try {
            SPUtils.putInt(context,OPEN_AD,num);
        }catch (Exception e){

        }
    }

    /**
     * Also used by isHwAd as the key for its stored date.
     */
    public static final String EXTRA_WEAC_SHARE = "extra_tqyt_weac_shared_preferences_file";

    //穿山甲媒体 ID
    public static final String CSJ_MEDIA_ID = "YOUR_CSJ_MEDIA_ID";
    //穿山甲开屏广告 ID
    public static final String CSJ_SPLASH_ID = "YOUR_CSJ_SPLASH_ID";
    //华为穿山甲开屏广告 ID
    public static final String CSJ_SPLASH_HW_ID = "YOUR_CSJ_SPLASH_HW_ID";
    //穿山甲激励视频广告 ID
    public static final String CSJ_REWARD_VIDEO_ID = "YOUR_CSJ_REWARD_VIDEO_ID";
    //穿山甲插屏2.0广告 ID
    public static final String CSJ_INTERSTITIAL_ID = "YOUR_CSJ_INTERSTITIAL_ID";
    //华为穿山甲插屏广告 ID
    public static final String CSJ_INTERSTITIAL_HW_ID = "YOUR_CSJ_INTERSTITIAL_HW_ID";

    //穿山甲信息流模板广告 ID
    public static final String[] CSJ_FEED_EXPRESS_ID = {
            "YOUR_CSJ_FEED_EXPRESS_ID"
    };



    //广点通开屏广告 ID
    public static final String SPLASH_ID = "YOUR_SPLASH_ID";
    //广点通全屏广告 ID
    public static final String FULLSCREEN_ID = "YOUR_FULLSCREEN_ID";
    //广点通信息流广告 ID
    public static final String[] FEED_EXPRESS_ID = {
            "YOUR_FEED_EXPRESS_ID_1"
            ,"YOUR_FEED_EXPRESS_ID_2"
            ,"YOUR_FEED_EXPRESS_ID_3"
    };

    //插屏广告 ID
    public static final String INTERSTITIAL_ID ="YOUR_INTERSTITIAL_ID";

    //激励广告 ID
    public static final String REWARD_VIDEO_ID ="YOUR_REWARD_VIDEO_ID";

    public static final String MEDIA_ID ="YOUR_MEDIA_ID";
    //信息流广告渲染
    public static final String FEED_NATIVE_ID ="YOUR_FEED_NATIVE_ID";

    public static final String DRAW_ID ="YOUR_DRAW_ID";


    //快手媒体 ID
    public static final String KS_MEDIA_ID = "YOUR_KS_MEDIA_ID";
    //快手开屏广告 ID
    public static final String KS_SPLASH_ID = "YOUR_KS_SPLASH_ID";
    //快手激励视频广告 ID
    public static final String KS_REWARD_VIDEO_ID = "YOUR_KS_REWARD_VIDEO_ID";
    //快手插屏2.0广告 ID
    public static final String KS_INTERSTITIAL_ID = "YOUR_KS_INTERSTITIAL_ID";
    //快手信息流广告 ID
    public static final String[] KS_FEED_EXPRESS_ID = {
            "YOUR_KS_FEED_EXPRESS_ID"
    };

}
