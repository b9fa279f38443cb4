package com.obdeno.jibu

import android.app.Activity
import android.os.Bundle

class BlankActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WebSchemeRedirect.redirect(this, intent.getStringExtra("Push_Url"), true)
        finish()
    }
}
