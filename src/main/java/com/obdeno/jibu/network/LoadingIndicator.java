/*
 * Lets a screen show and hide the request dialog, and exposes lifecycle events that ApiClient
 * watches for DESTROY.
 */
package com.obdeno.jibu.network;

import com.obdeno.jibu.bean.event.ActivityLifeCircleEvent;

import rx.subjects.PublishSubject;

public interface LoadingIndicator {
    void showDialog(String msg);

    void dismissDialog();

    PublishSubject<ActivityLifeCircleEvent> getPublishSubject();
}
