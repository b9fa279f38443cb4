// Stand-in for anko's startActivity (org.jetbrains.anko), which no registry serves: starts T with the pairs as extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    for ((key, value) in params) {
        // A value that is neither Parcelable nor Serializable throws ClassCastException here,
        // where anko throws its own exception.
        if (value is Parcelable) intent.putExtra(key, value) else intent.putExtra(key, value as Serializable?)
    }
    startActivity(intent)
}
