/*
 * A FrameLayout that stacks a horizontal progress bar over a full-size WebView. The web view's
 * chrome client copies each load progress value into the bar and hides the bar at 100. loadUrl
 * resets the bar before each load.
 */
package com.elvitro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 带加载进度条的 WebView：进度条压在网页顶部，加载完成后隐藏。
 */
public class ProgressWebView extends FrameLayout {
    /**
     * Exposed through getWebView for settings and calls this class does not wrap.
     */
    private WebView webView;
    private ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webView = new WebView(context);
        // Links open inside this view instead of handing the URL to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is created a few lines below. It is already set before any page can load
                // and report progress.
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        // Added first, so the progress bar added next is drawn on top of the page.
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // A 3dp bar in pixels, about 8px at density 2.625.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        // A new load starts from an empty, visible bar even if the last one finished and hid it.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }
}
