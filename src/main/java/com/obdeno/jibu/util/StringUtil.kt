/*
 * Trims text, turning null into an empty string instead of failing.
 */
package com.obdeno.jibu.util

object StringUtil {
    fun trim(text: String?) = text?.trim() ?: ""
}
