/*
 * Builds the main screen: a page picked by the view model's selected tab value fills the space
 * above a bottom tab bar, with a floating download image laid over the page when the app's
 * download flag allows it. The bottom tabs get the same model, so they share the tab state this
 * screen reads.
 */
package com.generic.sa.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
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
import com.generic.sa.ui.components.MainPage1BottomTabs
import com.github.zsoltk.compose.router.BackStack

// 首页
@Composable
fun MainPage1(
    stack: BackStack<PageRoute>,
    model: MainViewModel = viewModel()
) {
    // Keeps the tab state object across recompositions; reading its intValue below makes this
    // screen recompose when the value changes.
    val state = remember { model.mainPageTab }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The weight gives this box all height left after the bottom tabs, keeping the tabs at the
        // bottom.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .weight(1f)
        ) {
            // For example, 3 shows the card center, 4 shows the me page, and any other value, such
            // as 0, shows the home page.
            when (state.intValue) {
                3 -> CardCenterPage(stack)
                4 -> MePage(stack)
                else -> HomePage1(stack)
            }
            // Declared after the page inside the Box, so the image is drawn on top of it at the
            // middle right; it appears only for download flag values 1 or 3.
            if(App.downloadControl.value == 1 || App.downloadControl.value == 3){
                Image(painter = painterResource(id = R.mipmap.vfloat), contentDescription = "",modifier=
                Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 4.dp)
                    .size(62.dp)
                    .clickable {
                        ApiHelper.downloadApp()
                    })
            }
        }
        // The tabs receive this screen's model.
        MainPage1BottomTabs(model)

    }
}
