/*
 * Opens the jump URL of a tapped carousel slide through WebSchemeRedirect, using the current top
 * activity.
 */
package com.obdeno.jibu.ad.view

import com.obdeno.jibu.App
import com.obdeno.jibu.WebSchemeRedirect
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibua.R
import com.youth.banner.listener.OnBannerListener

internal class BannerClickListener(private val list: ArrayList<AdInfoRet.BannerAdItem>) : OnBannerListener{
    override fun OnBannerClick(position: Int) {
        // With no top activity, the tap throws instead of redirecting.
        val activity = App.instance.topBaseActivity ?: throw NullPointerException()
        WebSchemeRedirect.redirect(
            activity, list[position].jumpUrl,
            true, R.color.white
        )
    }

}
