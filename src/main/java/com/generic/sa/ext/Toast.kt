/*
 * Shows short toasts from any thread through one private show function. The four ToastT levels all
 * look the same.
 */
package com.generic.sa.ext

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.generic.sa.App

private fun show(msg: String) {
    // Toasts must be shown from the main thread, so calls from elsewhere are posted to it.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(App.app, msg, Toast.LENGTH_SHORT).show()
    } else {
        // The posted call re-enters show on the main thread, where the first branch runs.
        Handler(Looper.getMainLooper()).post { show(msg) }
    }
}

fun toastShort(msg: String) = show(msg)

/**
 * Shows this text, or [default] when it is empty.
 */
fun String.toastShort(default: String = "") = show(ifEmpty { default })

object ToastT {
    fun info(msg: String) = show(msg)
    fun success(msg: String) = show(msg)
    fun warning(msg: String) = show(msg)
    fun error(msg: String) = show(msg)
}
