package com.generic.sa.page.game.v

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.generic.sa.R
import com.generic.sa.ext.parseTime
import com.generic.sa.page.card.v.CardSectionTitle
import com.generic.sa.page.main.game.vm.GameViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CenterBox
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.image.NetworkImage
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.RS10
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

// Lays out the account details, the usage steps, the free-claim note and the screenshot strip of a game.
@Composable
fun GameDetailInfo(bs: BackStack<PageRoute>, vm: GameViewModel) {
    // remember has no key, so the vm.gameData reference is captured once and kept across
    // recompositions. .value is only read below, where the screenshots are drawn.
    val gameData = remember {
        vm.gameData
    }
    // Read on every composition and may be null. Each field access below goes through ?. for that
    // reason.
    val gameInfo = PageRoute.GameDetail.info
    Column(Modifier.padding(horizontal = 15.dp)) {
        CenterBox(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp), background = CF3
        ) {
            Text(stringResource(R.string.mianfeilingqu), fontSize = 18.sp, color = Color.White)
        }
        Row(Modifier.background(WHITE, RS10).padding(8.dp)) {
            Column(modifier = Modifier) {
                CardSectionTitle(R.string.zhanghaoxinxi, Modifier)
                Space(8)
                // When gameInfo or gamename is null, Kotlin's toString on null shows the literal
                // text "null".
                Text(gameInfo?.gamename.toString(), color = C2, fontSize = 13.sp, lineHeight = 13.sp)
                Space(4)
                // A missing begintime falls back to 0L before parseTime formats it.
                Text(
                    "上架时间 : " + (gameInfo?.begintime ?: 0L).parseTime("yyyy-MM-dd HH:mm"),
                    color = C2,
                    fontSize = 13.sp,
                    lineHeight = 13.sp
                )
                Space(4)
                Text("客户端 : 安卓", color = C2, fontSize = 13.sp, lineHeight = 13.sp)
                Space(4)
                Text("区服信息 : 全区服", color = C2, fontSize = 13.sp, lineHeight = 13.sp)
            }
            Column(modifier = Modifier) {
                Text("免费领号")
            }
        }
        Space(15)
        Column(Modifier.background(WHITE, RS10).padding(8.dp)) {
            CardSectionTitle(R.string.shiyongliucheng, Modifier)
            Space(8)
            Text("1.兑换成功 ", color = C2, fontSize = 13.sp, lineHeight = 13.sp)
            Space(4)
            Text("2.使用自己的APP账号登录游戏", color = C2, fontSize = 13.sp, lineHeight = 13.sp)
            Space(4)
            Text("3.点击创建小号进入游戏", color = C2, fontSize = 13.sp, lineHeight = 13.sp)
        }
        Space(15)
        Column(Modifier.background(WHITE, RS10).padding(8.dp)) {
            CardSectionTitle(R.string.shangpinjietu, Modifier)
            Space(8)
            Row(modifier = Modifier.horizontalScroll(ScrollState(0))) {
                // A null gameData value or a null screenshot list leaves the strip empty. Every
                // image, including the last, is followed by an 8-unit gap.
                gameData.value?.screenshot?.forEach {
                    NetworkImage(
                        url = it,
                        Modifier
                            .size(width = 99.dp, height = 164.dp)
                            .clickable {
                                // The URL is stored on the preview route before it is pushed, so
                                // that route already holds the image it shows.
                                PageRoute.PreviewImage.setImage(it)
                                bs.push(PageRoute.PreviewImage)
                            },
                    )
                    Space(size = 8)
                }
            }
        }
    }
}
