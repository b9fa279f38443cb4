/*
 * Click listener that only dismisses the dialog it was given.
 */
package com.obdeno.jibu.ad.view

import android.app.Dialog
import android.view.View

class DismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
