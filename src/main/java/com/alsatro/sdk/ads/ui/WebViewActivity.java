package com.alsatro.sdk.ads.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alsatro.sdk.ads.R;
import com.alsatro.sdk.click.ClickHandler;
import com.alsatro.sdk.common.base.BaseActivity;
import com.alsatro.sdk.support.ViewUtils;

/**
 * The landing page of an ad click (extra "web_url"); links that are not http(s) leave through the
 * click handler.
 */
public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "web_url";
    public WebView webView;
    public View loadingParent, errorParent;
    public TextView titleView;
    public String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent() != null ? getIntent().getStringExtra(EXTRA_URL) : null;
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        View rootView = LayoutInflater.from(this).inflate(R.layout.bx_ads_webview, null);
        setContentView(rootView);
        webView = findViewById(R.id.bx_ads_web_view);
        loadingParent = findViewById(R.id.bx_ads_web_loading_parent);
        errorParent = findViewById(R.id.bx_ads_web_error_parent);
        titleView = findViewById(R.id.bx_ads_web_title);
        findViewById(R.id.bx_ads_web_back).setOnClickListener(v -> finish());
        findViewById(R.id.bx_ads_web_error_retry).setOnClickListener(v -> {
            ViewUtils.hide(errorParent);
            ViewUtils.show(loadingParent);
            webView.loadUrl(url);
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                if (target != null && (target.startsWith("http://") || target.startsWith("https://"))) return false;
                ClickHandler.handleClick(WebViewActivity.this, target, null, null);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                ViewUtils.hide(loadingParent);
                if (titleView != null && view.getTitle() != null) titleView.setText(view.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request != null && request.isForMainFrame()) {
                    ViewUtils.hide(loadingParent);
                    ViewUtils.show(errorParent);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            ViewUtils.removeFromParent(webView);
            webView.destroy();
        }
        super.onDestroy();
    }
}
