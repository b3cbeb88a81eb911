package com.generic.sa.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.R
import com.generic.sa.page.main.home.vm.HomeViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.theme.CFA
import com.github.zsoltk.compose.router.BackStack

@Composable
fun HomePage2(bs: BackStack<PageRoute>, vm: HomeViewModel = viewModel()) {

    // remember keeps the first reference read, so a later reassignment of these view model
    // properties is not seen here.
    val dataList = remember {
        vm.gameData1
    }
    val dataList1 = remember {
        vm.gameData2
    }
    val dataList2 = remember {
        vm.adData
    }
    val lazyListState = rememberLazyListState()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(CFA),
        contentAlignment = Alignment.TopStart
    ) {

        // Box draws children in order, so this image sits underneath the search bar and the list.
        Image(
            painter = painterResource(id = R.mipmap.main2bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentScale = ContentScale.Crop,
        )

        Main2Search(bs) {
            bs.push(PageRoute.Search)
        }


        // The 72dp top padding starts the list lower, leaving the top strip where the search bar
        // is drawn.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 72.dp),
            state = lazyListState,
        ) {
            lazyColumnContent(dataList, dataList1, dataList2, bs, this)
        }
    }
    // Load the page data only once per view model
    if (!vm.hasInit) {
        // The constant key starts this effect once per entry into composition; the hasInit check
        // keeps a later entry with the same view model from requesting again.
        LaunchedEffect(1) {
            // The flag is set before the requests so a recomposition during loading cannot start a
            // second effect.
            vm.hasInit = true
            vm.requestBannerData()
            vm.requestGameData()
            vm.requestADData()
        }
    }
}
