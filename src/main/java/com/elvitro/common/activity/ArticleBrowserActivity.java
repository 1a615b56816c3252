/*
 * Shows a web page in a progress-aware web view under a title bar, fed by the url and title extras
 * that the static openBrowserActicity helpers put into the intent. The title does two jobs: it is
 * displayed, and it chooses a larger text zoom when it equals the user agreement or privacy policy
 * string resource.
 */
package com.elvitro.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvitro.common.R;
import com.elvitro.common.util.TitleBarUtil;
import com.elvitro.common.view.ProgressWebView;

public class ArticleBrowserActivity extends BaseActivity {
    private String title;
    TextView action_title;
    private FrameLayout fl_ad;
    private boolean isShowAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_browser);
        TitleBarUtil.setStatusBar(this,R.color.white,true);
        title = getIntent().getStringExtra("title");
        ProgressWebView webView = findViewById(R.id.jiSuWebView);
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        action_title = findViewById(R.id.action_title);
        fl_ad = findViewById(R.id.fl_ad);
        // A missing title extra becomes an empty string, so the bar shows nothing and the
        // comparisons below get a non-null value.
        if (title == null) {
            title = "";
        }
        action_title.setText(title);
        WebSettings settings = webView.getWebView().getSettings();
        // Wide viewport plus overview mode makes the page fit the screen width, and the
        // single-column layout reflows text into that width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The match is against the localized string resources, so a caller must pass exactly those
        // strings as the title, as SettingActivity does. The user agreement gets 300% text zoom,
        // the privacy policy 250%, and any other title keeps the default.
        if(getResources().getString(R.string.privacy_policy).equals(title) || getResources().getString(R.string.user_agreement).equals(title)){
            if(getResources().getString(R.string.user_agreement).equals(title)){
                settings.setTextZoom(300);
            }else{
                settings.setTextZoom(250);
            }
        }
        String url = getIntent().getStringExtra("url");
        isShowAd = getIntent().getBooleanExtra("isShowAd",false);
        webView.loadUrl(url);
        isShowAd = false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 打开浏览器页面
     */
    public static void openBrowserActicity(Context context, String url, String title) {
        // No isShowAd extra is added, so onCreate reads it as false.
        Intent intent = new Intent(context, ArticleBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument version, plus the isShowAd extra.
     */
    public static void openBrowserActicity(Context context, String url, String title,boolean isShowAd) {
        Intent intent = new Intent(context, ArticleBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isShowAd", isShowAd);
        context.startActivity(intent);
    }

}
