/*
 * Builds the main screen's bottom tab bar in four visual variants that differ only in their icon
 * resources. Each variant lays out weighted tab items in a fixed-height row. It reads the selected
 * tab from vm.mainPageTab and writes the new index back on click, so the shared view-model state
 * both drives which tab is highlighted and receives every selection. Tabs use indices 0, 3 and 4,
 * and the middle tab is left out when BuildConfig.INDEX is 14.
 */
package com.generic.sa.ui.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.generic.sa.BuildConfig
import com.generic.sa.R
import com.generic.sa.page.main.vm.MainViewModel
import com.generic.sa.ui.theme.C240
import com.generic.sa.ui.theme.C7E
import com.generic.sa.ui.theme.CF9

/**
 * Default variant with mipmap icons. It recomposes whenever mainPageTab changes, because each item
 * reads intValue during composition.
 */
@Composable
fun MainPageBottomTabs(
    vm: MainViewModel,
) {
    Row(
        modifier = Modifier
            .background(CF9)
            .fillMaxWidth()
            .height(54.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Every item gets weight 1f, so the row splits evenly. Three tabs take a third of the
        // width each, and when the middle tab is omitted the remaining two take half each.
        MainPageBottomTabsItem(Modifier.weight(1f),R.mipmap.tab_home1,R.mipmap.tab_home2,R.string.tab1,
            vm.mainPageTab.intValue == 0){
            vm.mainPageTab.intValue = 0
        }
        // INDEX is a build-time constant, so this branch is fixed for each build. When it is
        // false, this bar never sets index 3.
        if (BuildConfig.INDEX != 14){
            MainPageBottomTabsItem(Modifier.weight(1f),R.mipmap.tab_card1,R.mipmap.tab_card2,R.string.tab4,
                vm.mainPageTab.intValue == 3){
                vm.mainPageTab.intValue = 3
            }
        }
        MainPageBottomTabsItem(Modifier.weight(1f),R.mipmap.tab_me1,R.mipmap.tab_me2,R.string.tab5,
            vm.mainPageTab.intValue == 4){
            vm.mainPageTab.intValue = 4
        }
    }
}

/**
 * Shared tab cell. It picks the selected or unselected icon and text color from isSelected, and
 * reuses the label as the icon's content description for accessibility services.
 */
@Composable
fun MainPageBottomTabsItem(
    modifier: Modifier,
    @DrawableRes iconResId: Int,
    @DrawableRes iconSelectedResId: Int,
    @StringRes textResId: Int,
    isSelected: Boolean,
    clickListener: () -> Unit,
) {
    val text = stringResource(textResId)
    // Both painters are resolved on every composition, even though only one of them is drawn.
    val icon = painterResource(iconResId)
    val iconSelected = painterResource(iconSelectedResId)

    Column(
        modifier = modifier
            .fillMaxSize()
            .clickable(enabled = !isSelected, onClick = clickListener)
            .padding(vertical = 6.dp),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = if (isSelected) iconSelected else icon,
            contentDescription = text,
            modifier = Modifier.size(20.dp),
            contentScale = ContentScale.Inside,
        )
        Text(
            modifier = Modifier.padding(top = 4.dp),
            text = text,
            color = if (isSelected) C240 else C7E,
            fontSize = 10.sp,
            lineHeight = 10.sp
        )
    }
}

/**
 * Same layout and indices as the default variant, but it uses drawable icons, with an "s" suffix
 * marking each selected-state icon.
 */
@Composable
fun MainPage1BottomTabs(
    vm: MainViewModel,
) {
    Row(
        modifier = Modifier
            .background(CF9)
            .fillMaxWidth()
            .height(54.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        MainPageBottomTabsItem(Modifier.weight(1f),R.drawable.main1tab1,R.drawable.main1tab1s,R.string.tab1,
            vm.mainPageTab.intValue == 0){
            vm.mainPageTab.intValue = 0
        }
        if (BuildConfig.INDEX != 14){
            MainPageBottomTabsItem(Modifier.weight(1f),R.drawable.main1tab2,R.drawable.main1tab2s,R.string.tab4,
                vm.mainPageTab.intValue == 3){
                vm.mainPageTab.intValue = 3
            }
        }
        MainPageBottomTabsItem(Modifier.weight(1f),R.drawable.main1tab3,R.drawable.main1tab3s,R.string.tab5,
            vm.mainPageTab.intValue == 4){
            vm.mainPageTab.intValue = 4
        }
    }
}

/**
 * Uses the main1 drawables for unselected icons and the main2 drawables for selected icons.
 */
@Composable
fun MainPage2BottomTabs(
    vm: MainViewModel,
) {
    Row(
        modifier = Modifier
            .background(CF9)
            .fillMaxWidth()
            .height(54.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        MainPageBottomTabsItem(Modifier.weight(1f),R.drawable.main1tab1,R.drawable.main2tab1s,R.string.tab1,
            vm.mainPageTab.intValue == 0){
            vm.mainPageTab.intValue = 0
        }
        if (BuildConfig.INDEX != 14){
            MainPageBottomTabsItem(Modifier.weight(1f),R.drawable.main1tab2,R.drawable.main2tab2s,R.string.tab4,
                vm.mainPageTab.intValue == 3){
                vm.mainPageTab.intValue = 3
            }
        }
        MainPageBottomTabsItem(Modifier.weight(1f),R.drawable.main1tab3,R.drawable.main2tab3s,R.string.tab5,
            vm.mainPageTab.intValue == 4){
            vm.mainPageTab.intValue = 4
        }
    }
}


/**
 * Uses the same resources, indices and layout as MainPage2BottomTabs.
 */
@Composable
fun MainPage3BottomTabs(
    vm: MainViewModel,
) {
    Row(
        modifier = Modifier
            .background(CF9)
            .fillMaxWidth()
            .height(54.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        MainPageBottomTabsItem(Modifier.weight(1f),R.drawable.main1tab1,R.drawable.main2tab1s,R.string.tab1,
            vm.mainPageTab.intValue == 0){
            vm.mainPageTab.intValue = 0
        }
        if (BuildConfig.INDEX != 14){
            MainPageBottomTabsItem(Modifier.weight(1f),R.drawable.main1tab2,R.drawable.main2tab2s,R.string.tab4,
                vm.mainPageTab.intValue == 3){
                vm.mainPageTab.intValue = 3
            }
        }
        MainPageBottomTabsItem(Modifier.weight(1f),R.drawable.main1tab3,R.drawable.main2tab3s,R.string.tab5,
            vm.mainPageTab.intValue == 4){
            vm.mainPageTab.intValue = 4
        }
    }
}
