/*
 * Shows the app's main screen as a column: one page, chosen by the view model's tab value, fills
 * the space above a bottom tab bar. A download image may float over that page. The tab bar gets
 * the same view model, so it shares the tab value read here.
 */
package com.generic.sa.page.main.v

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.Image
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
import com.generic.sa.page.main.home.v.HomePage
import com.generic.sa.page.main.me.v.MePage
import com.generic.sa.page.main.vm.MainViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.MainPageBottomTabs
import com.github.zsoltk.compose.router.BackStack

@Composable
fun MainPage(bs: BackStack<PageRoute>,vm: MainViewModel = viewModel()) {
    // remember keeps this one holder across recompositions, and reading intValue below makes the
    // page switch whenever the tab value changes.
    val state = remember{vm.mainPageTab}
    Column(modifier = Modifier.fillMaxSize()) {
        // The weight gives this box all height left after the bottom tabs take their natural size.
        Box(modifier = Modifier.weight(1f)) {
            // Only 3 and 4 pick their own pages; 0, 1, 2 or any other value shows HomePage.
            when(state.intValue){
                3-> CardCenterPage(bs = bs)
                4-> MePage(bs = bs)
                else-> {
                    HomePage(bs = bs)
                }
            }
            // Floating download button, shown only in download states 1 and 3
            if(App.downloadControl.value==1||App.downloadControl.value==3){
                // Declared after the page, so it draws on top of it, pinned to the right edge at
                // mid-height.
                Image(
                    painter = painterResource(id = R.mipmap.vfloat),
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
        // Gets the same vm as the when above.
        MainPageBottomTabs(vm =vm )
    }
}
