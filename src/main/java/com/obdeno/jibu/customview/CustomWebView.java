/*
 * Web view that reports each scroll change to one optional listener, passing only the new vertical
 * offset.
 */
package com.obdeno.jibu.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class CustomWebView extends WebView {
    private IScrollListener scrollListener;

    public interface IScrollListener {
        void onScrollChanged(int scrollY);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(IScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only t, the top offset, is passed; horizontal movement still triggers the call, but
            // with an unchanged y value.
            scrollListener.onScrollChanged(t);
        }
    }
}
