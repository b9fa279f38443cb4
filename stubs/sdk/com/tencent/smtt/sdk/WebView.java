// Stand-in for the Tencent X5 web SDK (com.tencent.smtt), which no registry serves: forwards to android.webkit.
// A FrameLayout holding an android.webkit.WebView, so that getSettings() can return the X5 WebSettings.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.util.Map;

public class WebView extends FrameLayout {
    private final android.webkit.WebView web;
    private final WebSettings settings;
    private WebViewClient client;
    private WebChromeClient chromeClient;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        web = new android.webkit.WebView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                WebView.this.onScrollChanged(l, t, oldl, oldt);
            }
        };
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(web.getSettings());
    }

    public WebSettings getSettings() {
        return settings;
    }

    public WebViewClient getWebViewClient() {
        return client;
    }

    public void setWebViewClient(final WebViewClient client) {
        this.client = client;
        // Only URL overrides, page finish and SSL errors reach the client, while the X5 view also
        // reports page start, load errors and more.
        web.setWebViewClient(client == null ? null : new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
                // The handler passed on can only cancel and the error carries no details, while
                // X5's also offers proceed and the certificate.
                client.onReceivedSslError(WebView.this, handler::cancel, new com.tencent.smtt.export.external.interfaces.SslError() {
                });
            }
        });
    }

    public WebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    public void setWebChromeClient(final WebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
        // Only progress reaches the chrome client, while the X5 view also forwards titles,
        // JavaScript dialogs and file choosers.
        web.setWebChromeClient(chromeClient == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                chromeClient.onProgressChanged(WebView.this, newProgress);
            }
        });
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        web.setOnLongClickListener(listener);
    }

    public void addJavascriptInterface(Object object, String name) {
        web.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        web.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        web.loadUrl(url, headers);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        web.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        web.evaluateJavascript(script, callback);
    }

    public String getUrl() {
        return web.getUrl();
    }

    public String getTitle() {
        return web.getTitle();
    }

    public boolean canGoBack() {
        return web.canGoBack();
    }

    public void goBack() {
        web.goBack();
    }

    public void reload() {
        web.reload();
    }

    public void stopLoading() {
        web.stopLoading();
    }

    @SuppressWarnings("deprecation")
    public void clearView() {
        web.clearView();
    }

    public void clearCache(boolean includeDiskFiles) {
        web.clearCache(includeDiskFiles);
    }

    public void destroy() {
        web.destroy();
    }
}
