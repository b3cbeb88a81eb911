/*
 * Holds a parameterless composable lambda drawing HomeSectionTitle with the shangpinxinxi string
 * resource.
 */
package com.generic.sa.page.game.v

import androidx.compose.runtime.Composable
import com.generic.sa.R
import com.generic.sa.page.main.home.v.HomeSectionTitle

val gameDetailProductInfoTitle: @Composable () -> Unit = {
    HomeSectionTitle(R.string.shangpinxinxi)
}
