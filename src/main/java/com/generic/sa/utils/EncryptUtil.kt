/*
 * Turns strings into MD5 hex digests; a fresh MessageDigest per call keeps calls independent of
 * each other.
 */
package com.generic.sa.utils

import java.security.MessageDigest

object EncryptUtil {
    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits. */
    fun encrypt(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
