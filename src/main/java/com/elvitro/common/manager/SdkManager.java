/*
 * Holds a caller-supplied list of activity classes, and in initSdk sets up the app's shared
 * libraries from the Application context. The OkGo HTTP client gets 20-second timeouts, no proxy,
 * a cache fallback when a request fails, and four retries. Then LitePal, the app's file folders,
 * the crash handler and the text-to-speech singleton are initialized in that order.
 */
package com.elvitro.common.manager;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import com.elvitro.common.util.CrashHandlerUtils;
import com.elvitro.common.util.FileUtils;
import com.elvitro.common.util.play.SystemTTS;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.litepal.LitePal;

public class SdkManager {

    /**
     * Only stored and returned here; setListClass returns this so calls can be chained.
     */
    private  List<Class<? extends AppCompatActivity>> listClass;
    public SdkManager setListClass(List<Class<? extends AppCompatActivity>> listClass) {
        this.listClass = listClass;
        return this;
    }

    public List<Class<? extends AppCompatActivity>> getListClass() {
        return listClass;
    }

    public void initSdk(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        // NONE means the interceptor is installed but logs no request or response details.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);                               //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);                                 //添加OkGo默认debug日志
        //超时时间设置，20秒
        long timeoutMillis = 20000;
        builder.readTimeout(timeoutMillis, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        // NO_PROXY makes every request ignore the device's proxy settings.
        builder.proxy(Proxy.NO_PROXY);
        // The cast requires the Application itself; passing an Activity context throws
        // ClassCastException. REQUEST_FAILED_READ_CACHE serves a cached response when the network
        // request fails.
        OkGo.getInstance().init((Application) context).setOkHttpClient(builder.build()).setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).setRetryCount(4);
        // The returned channel is discarded here.
        getChannel(context);
        LitePal.initialize(context);
        FileUtils.initAppFileFolder(context);
        CrashHandlerUtils.getInstance().init(context);
        SystemTTS.getInstance(context);
    }

    /**
     * Reads the UMENG_CHANNEL meta-data value from the manifest. It returns null when the app has
     * no meta-data bundle or the key is missing, and "appUpdate" when the package lookup throws
     * NameNotFoundException.
     */
    public static String getChannel(Context context) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return "appUpdate";
        }
    }
}
