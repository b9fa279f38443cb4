/*
 * Base click listener that fetches video ad info for videoId and, once a video completes, updates
 * the given view and calls the subclass's adSuccess.
 */
package com.obdeno.jibu.ad.view

import android.view.View
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.ad.loader.AdLoader
import com.obdeno.jibu.adsdk.AdCallback

abstract class OnADBtnCLickListener(private val activity: BaseActivity, private val videoId: String, private val view: View,
                                    private val hideOnSuccess: Boolean, private val clickableAfter: Boolean) : View.OnClickListener {

    /**
     * Uses the "TaskVideo" ad position when no videoId is given.
     */
    constructor(activity: BaseActivity, view: View, hideOnSuccess: Boolean, clickableAfter: Boolean) :
            this(activity, "TaskVideo", view, hideOnSuccess, clickableAfter)

    abstract fun adSuccess(activity: BaseActivity)

    override fun onClick(v: View?) {
        AdLoader.requestAdInfo(activity, videoId, object : AdCallback() {
            override fun onVideoComplete() {
                view.isEnabled = clickableAfter
                if (hideOnSuccess) {
                    // Animation is cleared first because a view with a running Animation can still
                    // be drawn after being set GONE.
                    view.clearAnimation()
                    view.visibility = View.GONE
                }
                adSuccess(activity)
            }
        })
    }
}
