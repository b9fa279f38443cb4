// Stand-in for the Tencent X5 web SDK (com.tencent.smtt), which no registry serves: forwards to android.webkit.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    /**
     * Only cancel is offered here; the X5 handler also has proceed.
     */
    void cancel();
}
