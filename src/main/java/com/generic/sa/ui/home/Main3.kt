/*
 * Lays out the main screen as a column. The top part shows one of three pages, chosen by the tab
 * index held in the view model. A floating download image can sit on top of that page. Below it is
 * the bottom tab bar, which gets the same view model.
 */
package com.generic.sa.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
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
import com.generic.sa.ui.components.MainPage3BottomTabs
import com.github.zsoltk.compose.router.BackStack

@Composable
fun MainPage3(
    stack: BackStack<PageRoute>,
    model: MainViewModel = viewModel()
) {

    // Keeps the model's tab state object across recompositions; reading intValue below recomposes
    // this content whenever the tab changes.
    val state = remember { model.mainPageTab }
    Column(Modifier.fillMaxSize()) {

        // Weight 1f gives this box all the height the bottom tabs leave free.
        Box(
            Modifier
                .weight(1f)
        ) {
            // Tab 3 shows CardCenterPage, tab 4 shows MePage, and any other value falls back to
            // HomePage3.
            when (state.intValue) {
                3 -> CardCenterPage(stack)
                4 -> MePage(stack)
                else -> HomePage3(stack)
            }

            // Floating download button, shown only for download control modes 1 and 3
            if (App.downloadControl.value == 1 || App.downloadControl.value == 3) {
                // Declared after the page in the same Box, so it draws over it, vertically
                // centered at the right edge.
                Image(
                    painter = painterResource(R.mipmap.vfloat),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 4.dp)
                        .size(62.dp)
                        .clickable {
                            ApiHelper.downloadApp()
                        }
                )
            }
        }

        // Comes after the weighted box, so it sits at the bottom at its own measured height.
        MainPage3BottomTabs(model)
    }
}
