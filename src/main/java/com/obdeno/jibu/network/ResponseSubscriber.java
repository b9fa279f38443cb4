/*
 * Base subscriber for ApiClient.request. When showLoading is set, onStart shows the indicator's
 * dialog, and the result, error or completion dismisses it at most once. When showError is set, it
 * toasts server or network errors. Subclasses call super.onNext first, so the dialog closes before
 * their own handling.
 */
package com.obdeno.jibu.network;

import android.text.TextUtils;

import com.obdeno.jibu.util.LogUtil;
import com.obdeno.jibu.util.ToastUtil;

import rx.Subscriber;

public class ResponseSubscriber<T> extends Subscriber<Response<T>> {
    /**
     * Package-visible so ApiClient can read this indicator's lifecycle subject.
     */
    final LoadingIndicator indicator;
    private final boolean showLoading;
    private final boolean showError;
    /**
     * onNext and onCompleted both run for one request; this flag keeps dismissDialog to a single
     * call.
     */
    private boolean dismissed;

    public ResponseSubscriber(LoadingIndicator indicator, boolean showLoading, boolean showError) {
        this.indicator = indicator;
        this.showLoading = showLoading;
        this.showError = showError;
    }

    public ResponseSubscriber(LoadingIndicator indicator, boolean showLoading) {
        this(indicator, showLoading, true);
    }

    @Override
    public void onStart() {
        if (showLoading && indicator != null) {
            indicator.showDialog("");
        }
    }

    @Override
    public void onNext(Response<T> response) {
        dismiss();
        // A non-200 reply toasts only when ErrorMsg has text.
        if (response.Status != 200 && showError && !TextUtils.isEmpty(response.ErrorMsg)) {
            ToastUtil.show(response.ErrorMsg);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        LogUtil.e("request failed: " + e);
        if (showError) {
            ToastUtil.show("网络开小差了，请稍后重试");
        }
    }

    @Override
    public void onCompleted() {
        dismiss();
    }

    private void dismiss() {
        if (showLoading && indicator != null && !dismissed) {
            dismissed = true;
            indicator.dismissDialog();
        }
    }
}
