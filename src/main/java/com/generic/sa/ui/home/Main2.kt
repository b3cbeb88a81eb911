/*
 * Shows one page chosen by the view model's tab value, with the bottom tab bar below it, and
 * overlays a clickable image that calls ApiHelper.downloadApp while App.downloadControl is 1 or 3.
 * The same view model instance is handed to MainPage2BottomTabs.
 */
package com.generic.sa.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.generic.sa.App
import com.generic.sa.R
import com.generic.sa.data.http.ApiHelper
import com.generic.sa.page.card.v.CardCenterPage
import com.generic.sa.page.main.me.v.MePage
import com.generic.sa.page.main.vm.MainViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.MainPage2BottomTabs
import com.github.zsoltk.compose.router.BackStack

@Composable
fun MainPage2(
    stack: BackStack<PageRoute>,
    model: MainViewModel = viewModel()
) {
    // remember keeps the same state holder across recompositions, and reading intValue below
    // during composition redraws this screen when that value changes.
    val state = remember { model.mainPageTab }
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // weight(1f) gives this Box all the height left after the tab bar is measured, so the tabs
        // stay pinned to the bottom.
        Box(
            modifier = Modifier
                .weight(1f)
        ) {
            // Any value other than 3 or 4, such as 0, shows HomePage2.
            when (state.intValue) {
                3 -> {
                    CardCenterPage(stack)
                }

                4 -> {
                    MePage(stack)
                }

                else -> {
                    HomePage2(stack)
                }
            }
            // Declared after the page inside the Box, so the image is drawn on top of it, centred
            // on the right edge.
            if (App.downloadControl.value == 1 || App.downloadControl.value == 3) {
                Image(
                    painter = painterResource(R.mipmap.vfloat),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 4.dp)
                        .size(62.dp)
                        .clickable(onClick = {
                            ApiHelper.downloadApp()
                        })
                )
            }
        }
        MainPage2BottomTabs(model)
    }
}
