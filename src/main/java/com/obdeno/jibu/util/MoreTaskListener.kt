package com.obdeno.jibu.util

import android.app.Dialog
import android.view.View
import com.obdeno.jibu.App
import com.obdeno.jibu.ad.view.AdBannerLayout

/**
 * On click, destroys the banner, closes the dialog and switches the home activity to page 1.
 */
class MoreTaskListener(private val adLayout: AdBannerLayout, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        adLayout.destroy()
        dialog.dismiss()
        App.instance.homeActivity.selectPage(1)
    }
}
