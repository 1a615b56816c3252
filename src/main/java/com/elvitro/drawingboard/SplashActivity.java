/*
 * Splash screen that asks for privacy consent on first launch, then sets up the SDKs, shows a
 * splash ad and moves on to HomeActivity. Control runs from onCreate through the consent dialog
 * (or straight on) to initSdkAndLoadSplashAd, then loadSplashAd. That method starts a 3-second
 * countdown and the ad load together. Either the countdown's finish or the ad listener's onStart
 * calls startHomeActivity, and the shared flags isDownStart and isStart decide which one actually
 * navigates. onPause and onRestart rearm the countdown when the user leaves and comes back, and
 * onDestroy cancels it.
 */
package com.elvitro.drawingboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.elvitro.adlibrary.AdConstants;
import com.elvitro.adlibrary.AdManager;
import com.elvitro.adlibrary.LogUtil;
import com.elvitro.common.manager.MobclickManager;
import com.elvitro.adlibrary.SplashAdInteractionListener;
import com.elvitro.common.activity.SettingActivity;
import com.elvitro.common.manager.SdkManager;
import com.elvitro.common.util.SPUtils;
import com.elvitro.common.view.PrivacyDialog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private FrameLayout mSplashContainer;
    private TextView tvSkip;
    /**
     * Guards against a second splash ad load; set once loadSplashAd has run.
     */
    private boolean mAdInstance = false;  //判断开屏广告实例
    private CountDownTimer countDownTimer;
    /**
     * Read only once, in onCreate. It is not updated after the dialog is confirmed, so onRestart
     * in that same instance does not rearm the countdown.
     */
    boolean isShow;
    /**
     * Lets the countdown navigate when it finishes. Cleared by startHomeActivity and by
     * onDownloadStart(false), and set back to true by onRestart.
     */
    private boolean isDownStart = true;
    /**
     * One-shot guard so HomeActivity is started and this screen finished at most once, whichever
     * of the timer or the ad callback arrives first.
     */
    private boolean isStart = true;
    /**
     * Set in onPause, so onRestart can tell the screen was left and then returned to.
     */
    private boolean isReturnHome = false;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();

        mSplashContainer = findViewById(R.id.splash_container);
        tvSkip = findViewById(R.id.tv_skip);

        // Defaults to true, so the first launch shows the dialog; it is stored as false only after
        // the user confirms.
        isShow = SPUtils.getBoolean(this, "one_show_weather", true);
        if (isShow && !AdConstants.isGoogle) {
            PrivacyDialog privacyDialog = new PrivacyDialog(this);
            privacyDialog.setOnPrivacyClick(new PrivacyDialog.OnPrivacyClick() {
                @Override
                public void onCancelClick() {
                    // Declining closes the splash without starting any SDK or ad.
                    finish();
                }

                @Override
                public void onConfirmClick() {
                    initSdkAndLoadSplashAd();
                    SPUtils.putBoolean(SplashActivity.this, "one_show_weather", false);
                }
            });
            privacyDialog.show();
        } else {
            initSdkAndLoadSplashAd();
        }
    }

    private void initSdkAndLoadSplashAd() {
        initSdk();

        loadSplashAd();
    }

    private void initSdk() {
        // Activity classes handed to SdkManager before it initialises.
        List<Class<? extends AppCompatActivity>> list = new ArrayList<>();
        list.add(MainActivity.class);
        list.add(HomeActivity.class);
        list.add(SettingActivity.class);
        new SdkManager().setListClass(list).initSdk(TQApplication.getContext());
        MobclickManager.init(getApplication(), "华为平台");
        AdManager.getInstance().init(TQApplication.getContext());
        AdManager.getInstance().request(this, null);
    }

    private String getStackTrace(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // 循环 JVM 异常堆栈
        while (e != null) {
            // 打印堆栈
            e.printStackTrace(pw);
            // 获取上一个异常
            e = e.getCause();
        }
        String result = sw.toString();
        pw.close();
        return result;
    }

    private void startHomeActivity() {
        isDownStart = false;
        if (isStart) {
            isStart = false;
            //结束当前页,并开始 加载主页面
            SPUtils.putBoolean(this, "one_start_weather", false);
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    private void startCountDownTimer() {
        // Runs 3000 ms in total with an empty 1000 ms tick, so onFinish fires about 3 s after
        // start.
        countDownTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Skipped once navigation has happened or after the ad reported isDown = false.
                if (isDownStart) {
                    startHomeActivity();
                }
            }

        };
        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        //back键不退出activity
    }

    /**
     * Only the first call does anything. It starts the countdown before the ad load, so
     * HomeActivity still opens after about 3 s if the ad never reaches onStart.
     */
    private void loadSplashAd() {
        if (mAdInstance) {
            return;
        }
        mAdInstance = true;
        startCountDownTimer();
        AdManager.getInstance().loadSplash(this, mSplashContainer, new SplashAdInteractionListener() {
            @Override
            public void onDownloadStart(boolean isDown) {
                // False stops the countdown for good (cancel plus a cleared flag), leaving onStart
                // or a later onRestart to navigate; true leaves the countdown running.
                isDownStart = isDown;
                if (!isDown && countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onStart() {
                startHomeActivity();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        isReturnHome = true;
        LogUtil.e("isReturnHome", "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.e("isReturnHome", "onRestart");
        // After returning from another screen, rearm a fresh 3 s countdown, unless the consent
        // dialog was shown in this instance.
        if (isReturnHome && !isShow) {
            isDownStart = true;
            startCountDownTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Hides the skip label when its text contains the digit 0; any exception here is
            // ignored.
            if (tvSkip != null && tvSkip.getText().toString().contains("0")) {
                tvSkip.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("isReturnHome", "onDestroy");
        // Cancelling stops a pending onFinish from opening HomeActivity after this activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
