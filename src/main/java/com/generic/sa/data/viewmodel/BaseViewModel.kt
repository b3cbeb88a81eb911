/*
 * Base for screen view models. launch runs a coroutine on viewModelScope and routes errors to a
 * callback instead of crashing, and newMap gives the sorted map that ApiHelper takes.
 */
package com.generic.sa.data.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.TreeMap

open class BaseViewModel : ViewModel() {

    /** Runs block on viewModelScope; an exception goes to onError, and onFinally runs in every case. */
    fun launch(
        block: suspend () -> Unit,
        onError: (Throwable) -> Unit = {},
        onFinally: () -> Unit = {},
    ): Job = viewModelScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            // Cancellation is rethrown, so closing the screen stops the coroutine normally instead
            // of reporting it as an error.
            throw e
        } catch (e: Throwable) {
            onError(e)
        } finally {
            onFinally()
        }
    }

    fun newMap(): TreeMap<String, String> = TreeMap()

    fun logE(msg: String) {
        Log.e(javaClass.simpleName, msg)
    }
}
