/*
 * Ad event hooks with no-op defaults, so subclasses override only what they need.
 */
package com.obdeno.jibu.adsdk

abstract class AdCallback {
    open fun onLoadSuccess() {}

    open fun onLoadFailed() {}

    open fun onVideoComplete() {}
}
