/*
 * Draws the home page's top bar: a rounded search pill that fills the width left over by a fixed
 * customer-service icon on its right. Tapping anywhere on the bar calls the caller's navigate
 * lambda. The icon has its own click handler, which either opens BrowserActivity or shows a
 * warning toast, depending on a stored flag.
 */
package com.generic.sa.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.generic.sa.App
import com.generic.sa.MainActivity
import com.generic.sa.R
import com.generic.sa.ext.ToastT
import com.generic.sa.page.customer.BrowserActivity
import com.generic.sa.ui.theme.WHITE
import com.generic.sa.ui.theme.bgSearch
import com.generic.sa.ui.theme.homePageSearchBgShape

@Composable
fun TopSearchBar(navigate: () -> Unit) {
    // The 35dp height is passed to both children through fillMaxHeight, so the pill and the icon
    // always match the bar's height.
    Row(
        Modifier.padding(horizontal = 15.dp, vertical = 10.dp).fillMaxWidth().height(35.dp).clickable {
            navigate()
        }
    ) {
        // weight(1f) gives the pill all the width left after the icon's fixed 46dp; for example, a
        // 360dp bar minus 30dp of padding and 46dp for the icon leaves 284dp.
        Row(
            Modifier.weight(1f).fillMaxHeight().background(
                bgSearch,
                shape = homePageSearchBgShape
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.mipmap.top_search),
                modifier = Modifier.padding(start = 15.dp, end = 10.dp).width(16.dp).height(16.dp),
                contentDescription = "搜索"
            )
            Text(
                stringResource(R.string.search_txt),
                color = WHITE,
                fontSize = 13.sp,
                lineHeight = 13.sp,
                fontWeight = FontWeight.W500
            )
        }
        // This icon's own clickable consumes taps on it, so pressing the icon runs the branch
        // below instead of navigate.
        Image(
            painter = painterResource(R.mipmap.top_kefu),
            modifier = Modifier.width(46.dp).fillMaxHeight()
                .padding(horizontal = 8.dp, vertical = 2.5.dp)
                .clickable {
                    // Customer service is only available once the privacy policy has been accepted
                    if (App.kv.getBoolean("init_alert_privacy", false)) {
                        MainActivity.jumpActivity(BrowserActivity::class.java)
                    } else {
                        // This branch also runs when the flag was never stored, because the lookup
                        // defaults to false.
                        ToastT.warning("由于您未同意 我们的隐私协议政策 ,您将无法使用我们的客服功能.")
                    }
                },
            contentDescription = "客服"
        )
    }
}
