/*
 * Shared click handler that shows the login dialog on top unless the click filter flags a rapid
 * repeat on the login button.
 */
package com.obdeno.jibu.ui.fragment

import android.view.View
import com.obdeno.jibu.ui.activity.LoginDialog
import com.obdeno.jibu.util.ClickFilter
import com.obdeno.jibua.R

internal object LoginClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (!ClickFilter.isFastClick(R.id.btn_login)) {
            LoginDialog.showOnTop()
        }
    }
}
