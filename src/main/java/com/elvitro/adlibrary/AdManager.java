/*
 * Acts as the single entry point that sets up networking and the three ad wrappers, fetches a
 * remote on/off switch and loads each ad format with one fallback provider. Every load method
 * first calls AdConstants.isOpen and does nothing when it returns false. AdConstants.AD_TYPE picks
 * which wrapper is tried first. That wrapper gets an IGetAdState whose onError creates the other
 * wrapper and repeats the same call, and the fallback wrapper gets no listener of its own. request
 * stores a server answer that later makes isOpen return true.
 */
package com.elvitro.adlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elvitro.adlibrary.http.HttpAsyncTaskRequest;
import com.elvitro.adlibrary.http.HttpCallListener;
import com.elvitro.adlibrary.http.HttpConfig;
import com.elvitro.adlibrary.http.HttpRequestListener;
import com.elvitro.common.util.SPUtils;
import com.elvitro.common.util.SystemCallUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.net.Proxy;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class AdManager implements IAdManager {

    /**
     * Created lazily by getInstance and static, so every caller shares one instance.
     */
    static IAdManager adManager;

    /**
     * The unlocked null check skips locking once the instance exists, and the second check inside
     * the lock stops two racing threads from each creating an instance.
     */
    public static IAdManager getInstance() {
        if (adManager == null) {
            synchronized (AdManager.class) {
                if (adManager == null) {
                    adManager = new AdManager();
                }
            }
        }
        return adManager;
    }

    /**
     * Must run before any load method. It configures OkGo, then initialises KSManager,
     * CsjAdManager and GdtAdManager in that order.
     */
    @Override
    public void init(Context context) {
        LogUtil.e("adType", ""+new Random().nextInt(2));

        //以下为OKHttp/OKGo的初始化代码
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE); //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);                               //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);                                 //添加OkGo默认debug日志
        //超时时间设置，20秒
        long timeout = 20000;
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);   //全局的连接超时时间

        //不使用系统代理
        builder.proxy(Proxy.NO_PROXY);

        // The context is cast to Application, so passing an Activity throws ClassCastException.
        // REQUEST_FAILED_READ_CACHE falls back to cached data when a request fails, and failed
        // requests are retried up to 4 times.
        OkGo.getInstance().init((Application) context).setOkHttpClient(builder.build())                    //必须调用初始化
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)                                                   //全局统一缓存模式
                .setRetryCount(4);


        KSManager ksManager = new KSManager();
        ksManager.init(context);


        CsjAdManager csjAdManager = new CsjAdManager();
        csjAdManager.init(context);

        GdtAdManager gdtAdManager = new GdtAdManager();
        gdtAdManager.init(context);



    }

    /**
     * Contacts the server only while isOpen is false, whether that false comes from a missing
     * stored flag or from too little elapsed time. Because isOpen stores SHOW_TIME on its first
     * call, calling this early also starts that timer.
     */
    @Override
    public void request(final Context context,final HttpCallListener httpCallListener) {
        AdConstants.isOpenAd = AdConstants.isOpen(context);
        if(AdConstants.isOpenAd){
            LogUtil.e("HttpAsyncTaskRequest", ""+ AdConstants.isOpenAd);
            return;
        }
        HttpConfig config = new HttpConfig.Builder().setUrl("http://config.example/json.html").build();
        // The response must be a JSON object keyed by package name. Only a JSON boolean under it
        // counts. It is persisted under OPEN_AD_API, so from then on isOpen returns true without
        // checking the time. On error, or any other answer, nothing is stored.
        HttpAsyncTaskRequest.onWeatherGet(context, config, new HttpRequestListener() {
            @Override
            public void onSuccess(Object result) {
                LogUtil.e("HttpAsyncTaskRequest result", result.toString());
                if(result.toString()!=null){
                    Gson gson = new Gson();
                    Map map;
                    try {
                        // Gson turns JSON true or false into Boolean, which the instanceof check
                        // below relies on; a number or a string under the key fails that check.
                        map = gson.fromJson(result.toString(), Map.class);
                    } catch (JsonSyntaxException e) {
                        return;
                    }
                    // The key is the running app's package name.
                    if(map!=null && map.get(SystemCallUtils.getPackageName(context)) instanceof Boolean){
                        LogUtil.e("HttpAsyncTaskRequest", ""+map.get(SystemCallUtils.getPackageName(context)));
                        AdConstants.isOpenAd = (boolean) map.get(SystemCallUtils.getPackageName(context));
                        SPUtils.putBoolean(context, AdConstants.OPEN_AD_API, AdConstants.isOpenAd);
                    }
                }
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * When AD_TYPE equals GDT_TYPE, GdtAdManager goes first and CsjAdManager is the fallback;
     * otherwise the order is reversed. Both types start at 0, so GdtAdManager goes first unless
     * one of the fields is changed.
     */
    @Override
    public void loadInteractionExpressAd(Context context) {
        if (!AdConstants.isOpen(context)) return;
        if(AdConstants.AD_TYPE==AdConstants.GDT_TYPE){
            GdtAdManager gdtAdManager = new GdtAdManager();
            gdtAdManager.setGetAdState(new IGetAdState() {
                @Override
                public void onError(String message) {
                    CsjAdManager csjAdManager = new CsjAdManager();
                    csjAdManager.loadInteractionExpressAd(context);
                }
            });
            gdtAdManager.loadInteractionExpressAd(context);
        }else{
            CsjAdManager csjAdManager = new CsjAdManager();
            csjAdManager.setGetAdState(new IGetAdState() {
                @Override
                public void onError(String message) {
                    GdtAdManager gdtAdManager = new GdtAdManager();
                    gdtAdManager.loadInteractionExpressAd(context);
                }
            });
            csjAdManager.loadInteractionExpressAd(context);
        }
    }

    /**
     * KSManager goes first only when AD_TYPE equals KS_TYPE, with CsjAdManager as the fallback; in
     * the other branch CsjAdManager runs alone. The caller's listener is passed to whichever
     * provider runs.
     */
    @Override
    public void loadReward(Context context, RewardAdInteractionListener rewardAdInteractionListener) {
        //是否显示
        if (!AdConstants.isOpen(context)) return;
        if(AdConstants.AD_TYPE==AdConstants.KS_TYPE){
            KSManager ksManager = new KSManager();
            ksManager.setGetAdState(new IGetAdState() {
                @Override
                public void onError(String message) {
                    CsjAdManager csjAdManager = new CsjAdManager();
                    csjAdManager.loadReward(context,rewardAdInteractionListener);
                }
            });
            ksManager.loadReward(context,rewardAdInteractionListener);
        }else{
            CsjAdManager csjAdManager = new CsjAdManager();
            csjAdManager.loadReward(context,rewardAdInteractionListener);
        }
    }

    /**
     * Each provider loads the first entry of its own feed ID array. GdtAdManager never receives
     * adId, while CsjAdManager gets it as a trailing argument. WIDTH and the same containers array
     * go to whichever provider loads.
     */
    @Override
    public void loadFeed(Activity context, String adId, int WIDTH, final FrameLayout[] expressContainers) {
        if (!AdConstants.isOpen(context)) return;
        if(AdConstants.AD_TYPE==AdConstants.GDT_TYPE){
            GdtAdManager gdtAdManager = new GdtAdManager();
            gdtAdManager.setGetAdState(new IGetAdState() {
                @Override
                public void onError(String message) {
                    CsjAdManager csjAdManager = new CsjAdManager();
                    csjAdManager.loadFeed(context, AdConstants.CSJ_FEED_EXPRESS_ID[0],WIDTH,expressContainers,adId);
                }
            });
            gdtAdManager.loadFeed(context, AdConstants.FEED_EXPRESS_ID[0],WIDTH,expressContainers);
        }else{
            CsjAdManager csjAdManager = new CsjAdManager();
            csjAdManager.setGetAdState(new IGetAdState() {
                @Override
                public void onError(String message) {
                    GdtAdManager gdtAdManager = new GdtAdManager();
                    gdtAdManager.loadFeed(context, AdConstants.FEED_EXPRESS_ID[0],WIDTH,expressContainers);
                }
            });
            csjAdManager.loadFeed(context, AdConstants.CSJ_FEED_EXPRESS_ID[0],WIDTH,expressContainers,adId);
        }
    }

    @Override
    public void loadBanner(Context mContext, FrameLayout expressContainer) {
        //是否显示
        if (!AdConstants.isOpen(mContext)) return;
    }

    /**
     * Uses the same ordering as loadInteractionExpressAd, and hands the same container and
     * listener to the fallback provider.
     */
    @Override
    public void loadSplash(Context context, final FrameLayout mSplashContainer, final SplashAdInteractionListener adInteractionListener) {
        //是否显示
        if (!AdConstants.isOpen(context)) return;
        if(AdConstants.AD_TYPE==AdConstants.GDT_TYPE){
            GdtAdManager gdtAdManager = new GdtAdManager();
            gdtAdManager.setGetAdState(new IGetAdState() {
                @Override
                public void onError(String message) {
                    CsjAdManager csjAdManager = new CsjAdManager();
                    csjAdManager.loadSplash(context, mSplashContainer,adInteractionListener);
                }
            });
            gdtAdManager.loadSplash(context, mSplashContainer,adInteractionListener);
        }else{
            CsjAdManager csjAdManager = new CsjAdManager();
            csjAdManager.setGetAdState(new IGetAdState() {
                @Override
                public void onError(String message) {
                    GdtAdManager gdtAdManager = new GdtAdManager();
                    gdtAdManager.loadSplash(context, mSplashContainer,adInteractionListener);
                }
            });
            csjAdManager.loadSplash(context, mSplashContainer,adInteractionListener);

        }
    }
}
