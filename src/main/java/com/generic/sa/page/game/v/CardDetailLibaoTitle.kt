/*
 * Holds a composable lambda drawing HomeSectionTitle with the libao string resource.
 */
package com.generic.sa.page.game.v

import androidx.compose.runtime.Composable
import com.generic.sa.R
import com.generic.sa.page.main.home.v.HomeSectionTitle

val cardDetailLibaoTitle: @Composable () -> Unit = {
    HomeSectionTitle(R.string.libao)
}
