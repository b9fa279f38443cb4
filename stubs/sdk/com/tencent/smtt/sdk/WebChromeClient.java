// Stand-in for the Tencent X5 web SDK (com.tencent.smtt), which no registry serves: forwards to android.webkit.
package com.tencent.smtt.sdk;

/**
 * Only progress is forwarded here; the X5 client has many more callbacks.
 */
public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
