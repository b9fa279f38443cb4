/*
 * Lowercase hex MD5 of the text's UTF-8 bytes, two digits per byte, so 32 characters.
 */
package com.obdeno.jibu.util

import java.security.MessageDigest

object Md5Util {
    fun getMD5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
