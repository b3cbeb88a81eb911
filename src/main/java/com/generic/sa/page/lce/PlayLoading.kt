package com.generic.sa.page.lce

/** Still loading: nothing to show yet. */
object PlayLoading : PlayState<Nothing>()

/** Loading ended in [error]. */
data class PlayError(val error: Throwable) : PlayState<Nothing>()

/** Loaded, but there is nothing to show, for [reason]. */
data class PlayNoContent(val reason: String) : PlayState<Nothing>()
