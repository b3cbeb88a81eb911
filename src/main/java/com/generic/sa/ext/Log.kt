/*
 * Logs under the single tag SA: errors through logE, debug messages through String.log.
 */
package com.generic.sa.ext

import android.util.Log

private const val TAG = "SA"

fun logE(msg: String) {
    Log.e(TAG, msg)
}

@JvmName("logEThis")
fun String.logE() = logE(this)

fun String.log() {
    Log.d(TAG, this)
}
