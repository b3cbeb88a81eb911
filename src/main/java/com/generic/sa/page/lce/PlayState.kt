/*
 * Sealed state of a load with loading, success, error and no-content cases, plus flags and a
 * readable toString per case.
 */
package com.generic.sa.page.lce

sealed class PlayState<T> {
    val isLoading: Boolean
        get() = this is PlayLoading

    val isSuccessful: Boolean
        get() = this is PlaySuccess<*>

    override fun toString(): String {
        return when (this) {
            // Matched by equality rather than `is`, so PlayLoading is a single object.
            PlayLoading -> "Loading"
            is PlaySuccess<*> -> "Success[data=$data]"
            is PlayError -> "Error[exception=$error]"
            is PlayNoContent -> "NoContent[reason=$reason]"
        }
    }
}
