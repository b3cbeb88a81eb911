package com.generic.sa.page.game.v

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.generic.sa.page.main.game.vm.GameViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CenterText
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.image.NetworkImageIcon
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C8
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Top section of the game detail page: the game icon, name, size and genre,
// the promotion tags, the introduction entry and the coupon entry.
@Composable
fun GameDetailTop(stack: BackStack<PageRoute>, model: GameViewModel, scope: CoroutineScope, state: ModalBottomSheetState, gameId: Int = -1) {
    val game by remember { model.gameData }
    PageRoute.GameDetail.info
    Column(
        modifier = Modifier.fillMaxWidth().background(WHITE).padding(15.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(modifier = Modifier.fillMaxWidth().height(66.dp),verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            val s = game?.gameicon ?: ""
            NetworkImageIcon(url = s, modifier = Modifier.size(66.dp))
            Space(8)
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // When no game is loaded, toString() on the null name shows the literal text
                // "null", not an empty string.
                val text = game?.gamename.toString()

                Text(text = text, color = C2, fontSize = 15.sp, fontWeight = FontWeight.Bold, lineHeight = 15.sp)

                Space(4)

                // These fallbacks fill the subtitle until game data is present. For example, 120
                // and a genre give "120MB | genre".
                val clientSize = game?.clientSize ?: "99"
                val genreStr = game?.genreStr ?: "角色·魔幻"
                Text(text = "$clientSize" + "MB | $genreStr", color = C8, fontSize = 12.sp, lineHeight = 12.sp)

                Space(6)
                Row {
                    TextTag("官方渠道", Color(0xFF60A7FF))
                    Space(4)
                    TextTag("急速发货", Color(0xFFFCAF14))
                    Space(4)
                    TextTag("每日领券", Color(0xFF9555FF))
                }
            }
        }

        Space(15)

        // The 1dp padding inside the 24dp-high orange bar leaves 22dp, which is the Box height
        // below. The orange then shows as a thin frame around the light box.
        Row(modifier = Modifier.size(210.dp, 24.dp).background(Color(0xFFFF8D2C), RoundedCornerShape(4.dp)).padding(1.dp),verticalAlignment = Alignment.CenterVertically,horizontalArrangement = Arrangement.Center){
            Space(8)
            Text(text = "游戏介绍", color = WHITE, fontSize = 12.sp, lineHeight = 12.sp)
            Space(9)
            // These Float corner radii are pixels, not dp. Only the right corners are rounded, so
            // the left edge sits flush against the label.
            Box(
                modifier = Modifier
                    .height(22.dp)
                    .weight(1f)
                    .background(Color(0xFFFFF0D9),  RoundedCornerShape(topStart = 0f, topEnd = 4f, bottomEnd = 4f, bottomStart = 0f))
                    .clickable { scope.launch { state.show() } }
                    .padding(horizontal = 8.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                CenterText(text = "点击查看游戏介绍 > ", color = Color(0xFFFF9100))
            }
        }

        // A null game gives an amount of 0, which hides the whole coupon row.
        val gameData = game
        val couponAmount = gameData?.couponAmount ?: 0
        if (couponAmount > 0) {
            Space(17)
            Row(modifier = Modifier.height(32.dp).clickable{
                // gameId defaults to -1, so the coupon row ignores taps unless the caller passes a
                // positive id.
                if (gameId > 0) {
                    // The id is set on the route before it is pushed, so the coupon list page
                    // already has it when it opens.
                    PageRoute.GameCouponList.setGameId(gameId)
                    stack.push(PageRoute.GameCouponList)
                }
            }.background(color = Color(0xFFFF4669), shape = RoundedCornerShape(6.dp)),verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start){
                CenterText(modifier = Modifier.width(72.dp).padding(horizontal = 12.dp), text = "优惠券", color = WHITE, fontSize = 14, fontWeight = FontWeight.Bold)
                ConstraintLayout(modifier = Modifier.fillMaxHeight().weight(1f).background(color = Color(0xFFFFEFEF), shape = RoundedCornerShape(topStart = 0.dp, topEnd = 6.dp, bottomEnd = 6.dp, bottomStart = 0.dp))){
                    val (ref1, ref2, ref3, ref4) = createRefs()
                    Text(
                        text = "￥",
                        color = Color(0xFFFC1E3E),
                        fontSize = 12.sp,
                        modifier = Modifier.constrainAs(ref1) {
                            // The small currency sign follows the larger amount's baseline, so the
                            // two texts sit on one line.
                            baseline.linkTo(ref2.baseline)
                            start.linkTo(parent.start, margin = 8.dp)
                        }
                    )
                    Text(
                        text = "${game?.couponAmount ?: 0}",
                        color = Color(0xFFFC1E3E),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.constrainAs(ref2) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            start.linkTo(ref1.end, margin = 0.dp)
                        }
                    )
                    // The coupon count goes through toFloat() and then toInt(), which drops any
                    // fractional part, so 3.7 shows as 3.
                    Text(
                        text = "共${game?.couponNum?.toFloat()?.toInt() ?: 0}张",
                        color = Color(0xFFFF4568),
                        fontSize = 12.sp,
                        modifier = Modifier.constrainAs(ref3) {
                            // The count is pinned 5dp above the amount's bottom edge, not to its
                            // baseline.
                            bottom.linkTo(ref2.bottom, margin = 5.dp)
                            start.linkTo(ref2.end, margin = 4.dp)
                        }
                    )
                    Text(
                        text = "去领券 > ",
                        color = Color(0xFFFF4568),
                        fontSize = 12.sp,
                        modifier = Modifier.constrainAs(ref4) {
                            top.linkTo(parent.top)
                            end.linkTo(parent.end, margin = 15.dp)
                            bottom.linkTo(parent.bottom)
                        }
                    )
                }
            }
        }
    }
}
