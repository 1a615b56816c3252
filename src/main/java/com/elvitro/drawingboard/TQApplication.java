package com.elvitro.drawingboard;

import android.app.Application;
import android.content.Context;

import com.elvitro.drawingboard.rate.RatePrompt;

/**
 * The application: hands out its context to the SDK set-up and installs the rate prompt.
 */
public class TQApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        RatePrompt.install(this);
    }

    public static Context getContext() {
        return context;
    }
}
