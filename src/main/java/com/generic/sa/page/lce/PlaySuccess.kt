/*
 * The success case of PlayState, carrying the loaded value of type T.
 */
package com.generic.sa.page.lce

data class PlaySuccess<T>(val data: T) : PlayState<T>()
