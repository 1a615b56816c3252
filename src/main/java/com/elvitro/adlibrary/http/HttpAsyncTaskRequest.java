package com.elvitro.adlibrary.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP GETs run off the main thread; the listener hears the result on the main thread.
 */
public class HttpAsyncTaskRequest {

    /**
     * GETs config's URL with the client OkGo was given at start-up.
     * A 2xx body reaches onSuccess as a String; a bad URL, a failed connection or another status
     * reaches onError.
     */
    public static void onWeatherGet(Context context, HttpConfig config, HttpRequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(config.getUrl()).get().build();
        } catch (IllegalArgumentException | NullPointerException e) {
            main.post(() -> listener.onError("bad url: " + config.getUrl()));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        main.post(() -> listener.onError("HTTP " + r.code()));
                        return;
                    }
                    String body = r.body().string();
                    main.post(() -> listener.onSuccess(body));
                } catch (IOException e) {
                    main.post(() -> listener.onError(String.valueOf(e.getMessage())));
                }
            }
        });
    }
}
