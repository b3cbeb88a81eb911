/*
 * Shows a fixed success screen: the game's summary and name, then a card with the account username
 * and a masked password, each row with a tap target that copies a value to the clipboard. The game
 * comes from the game held on the PageRoute.GameAccountOk route object and the username from
 * App.vm.account, so both must be set before this screen is composed. Navigation goes only through
 * the passed BackStack: two controls pop it, and a text link opens the exchange record route.
 */
package com.generic.sa.page.game.v

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.blankj.utilcode.util.ClipboardUtils
import com.generic.sa.App
import com.generic.sa.R
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jump
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.CustomText
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.RoundedFullCornerGradientButton
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C6
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.RS10
import com.generic.sa.ui.theme.TextOrange
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

@Composable
fun GameAccountOk(backStack: BackStack<PageRoute>) {
    Column(
        Modifier.fillMaxSize().background(CF3),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        StatusBar()
        // The title bar's back action pops one entry, exactly as the bottom button does.
        CommonTitleBar("领号成功") { backStack.pop() }
        Space(30)
        Image(
            painter = painterResource(R.mipmap.account_ok),
            contentDescription = "",
            Modifier.size(75.dp),
            contentScale = ContentScale.FillBounds
        )
        Space(30)
        // A null summary or name renders as an empty string, so the text keeps its place in the
        // column instead of failing.
        Text(
            PageRoute.GameAccountOk.game.gameSummary ?: "",
            color = C2,
            fontSize = 15.sp,
            lineHeight = 15.sp,
        )
        Space(6)
        Text(
            PageRoute.GameAccountOk.game.gamename ?: "",
            color = C2,
            fontSize = 12.sp,
            lineHeight = 12.sp,
        )
        Space(20)
        // The card has a fixed 80 dp height, and both rows inside carry weight(1f), so they split
        // evenly whatever the divider leaves; a divider of height h gives each row (80 - h) / 2
        // dp.
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                .height(80.dp)
                .background(WHITE, RS10),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 10.dp).weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CustomText(
                    "账号",
                    fontSize = 14,
                    fontWeight = FontWeight.Bold,
                )
                Space(40)
                // A null account shows empty text here, matching the empty string the copy action
                // falls back to.
                CustomText(
                    App.vm.account.value?.username ?: "",
                    color = C9,
                    fontSize = 12,
                )
                // The weighted spacer takes all leftover row width, pushing the 50 by 40 dp copy
                // target to the card's right edge.
                Spacer(Modifier.weight(1f))
                Box(
                    Modifier.size(50.dp, 40.dp).clickable {
                        // Reads the current account at tap time, so it always copies the latest
                        // username. A null account copies an empty string.
                        ClipboardUtils.copyText(App.vm.account.value?.username ?: "")
                    },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "复制",
                        color = TextOrange,
                        fontSize = 15.sp,
                        lineHeight = 15.sp
                    )
                }
            }
            HLine(10)
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 10.dp).weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CustomText(
                    "密码",
                    fontSize = 14,
                    fontWeight = FontWeight.Bold
                )
                Space(40)
                // The shown value is a fixed mask and never depends on what is stored.
                CustomText(
                    "**********",
                    color = C9,
                    fontSize = 12,
                )
                Spacer(Modifier.weight(1f))
                Box(
                    Modifier.size(50.dp, 40.dp).clickable {
                        // Copies the value stored under "login_password"; when no value is stored,
                        // it falls back to the same mask string shown on screen, so the mask
                        // itself is copied.
                        ClipboardUtils.copyText(App.kv.getString("login_password", "**********"))
                    },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "复制",
                        color = TextOrange,
                        fontSize = 15.sp,
                        lineHeight = 15.sp
                    )
                }
            }
        }
        Space(60)
        // Pops one entry, returning to whichever screen sits below this one on the back stack.
        RoundedFullCornerGradientButton(44, 22, text = "返回首页") {
            backStack.pop()
        }
        Space(20)
        Text(
            "前往兑换记录中查看",
            color = C6,
            fontSize = 15.sp,
            lineHeight = 15.sp,
            modifier = Modifier.clickable {
                // Opens the exchange record route through jump on the same back stack, passing
                // true as its third argument; this screen does not pop itself before the call.
                jump(backStack, PageRoute.ExchangeRecord, true)
            }
        )
    }
}
