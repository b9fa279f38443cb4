/*
 * Routes the URL in the Push_Url extra and always finishes itself right after.
 */
package com.obdeno.jibu

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.obdeno.jibu.ui.activity.WelcomeUI

class BlankActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("Push_Url")
        // With no live BaseTitleActivity, the URL goes to WelcomeUI as intent data, and the data
        // is null if the extra is missing.
        if (App.instance.topBaseActivity == null) {
            startActivity(Intent(this, WelcomeUI::class.java).setData(url?.let { Uri.parse(it) }))
        } else {
            WebSchemeRedirect.redirect(this, url, true)
        }
        finish()
    }
}
