package com.generic.sa.page.coupon.v

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import com.generic.sa.R
import com.generic.sa.page.main.game.m.Coupon
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.dialogs.CustomDialog
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C3
import com.generic.sa.ui.theme.C8
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.TextOrange
import com.generic.sa.ui.theme.WHITE

// Draws one coupon card and its usage dialog.
@Composable
fun MyCouponItem(c1: Color, c2: Color, type: Int = 1, coupon: Coupon) {
    // Per-card flag shared by both ends of the dialog: the help text sets it and the dialog's
    // bottom bar clears it. It is also handed to CustomDialog.
    val showDialog = remember {
        mutableStateOf(false)
    }

    /**
     *   1 未使用 |  2 已使用  |  3 已过期
     */
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(86.dp)
            .padding(horizontal = 15.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            Modifier
                .fillMaxSize()
        ) {
            // The weights 81 and 249 split the row in proportion. On a 360dp screen the row is
            // 330dp after the 15dp side padding, giving 81dp for the amount panel and 249dp for
            // the details panel.
            Box(
                Modifier
                    .weight(81f)
                    .fillMaxHeight()
                    .background(
                        brush = Brush.linearGradient(listOf(c1, c2)),
                        shape = RoundedCornerShape(topStart = 10.dp, bottomStart = 10.dp)
                    ),

                ) {
                ConstraintLayout(Modifier.fillMaxSize()) {
                    val (rmb, num, limit) = createRefs()

                    // Packing keeps the currency sign hugging the amount as one centred group,
                    // whatever the amount's width.
                    createHorizontalChain(rmb, num, chainStyle = ChainStyle.Packed)
                    // The amount and the condition line stack as one block, so the condition stays
                    // directly under the number.
                    createVerticalChain(num, limit, chainStyle = ChainStyle.Packed)

                    // Centred on the amount rather than the parent, so the sign follows the amount
                    // wherever the vertical chain places it.
                    Text(
                        text = "¥",
                        color = WHITE,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 17.sp,
                        modifier = Modifier.constrainAs(rmb) { centerVerticallyTo(num) })

                    // A null amount renders as "1".
                    Text(
                        text = coupon.amount?.toString() ?: "1",
                        color = WHITE,
                        fontSize = 38.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.constrainAs(num) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom, margin = 15.dp)
                        })

                    // This goes through a string template, so a null useCdt shows as "(null)"
                    // here. The dialog maps null to empty text instead.
                    Text(
                        text = "(${coupon.useCdt})",
                        color = WHITE,
                        fontSize = 11.sp,
                        lineHeight = 11.sp,
                        modifier = Modifier.constrainAs(limit) {
                            centerHorizontallyTo(parent)
                        }
                    )

                }
            }

            Box(
                Modifier
                    .weight(249f)
                    .fillMaxHeight()
                    .background(
                        WHITE,
                        shape = RoundedCornerShape(
                            topEnd = 10.dp,
                            bottomEnd = 10.dp,
                        )
                    )
            ) {
                ConstraintLayout(Modifier.fillMaxSize()) {
                    // The title, expiry and scope lines form one packed chain; the help text and
                    // the icon are pinned to the corners on their own.
                    val (title, expiry, depend, help, icon, tag) = createRefs()
                    createVerticalChain(title, expiry, depend, chainStyle = ChainStyle.Packed)

                    // The existing 1/2/3 legend applies: type 1 draws no stamp, type 2 draws the
                    // used stamp, and every other value draws the past-due stamp.
                    if (type != 1) {
                        Image(
                            painterResource(
                                if (type == 2) R.mipmap.ic_funny_coupon_used
                                else R.mipmap.ic_funny_coupon_past_due
                            ),
                            "",
                            modifier = Modifier
                                .size(63.dp)
                                .constrainAs(tag) {
                                    top.linkTo(parent.top, margin = 2.dp)
                                    bottom.linkTo(parent.bottom, margin = 23.dp)
                                    end.linkTo(parent.end)
                                },
                            contentScale = ContentScale.FillBounds
                        )
                    }
                    Text(
                        text = coupon.couponName.toString(),
                        color = if (type == 1) C2 else C9,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 13.sp,
                        modifier = Modifier.constrainAs(title) {
                            top.linkTo(parent.top, margin = 10.dp)
                            start.linkTo(parent.start, margin = 10.dp)
                        })

                    Text(
                        text = "·" + coupon.expiry,
                        color = C9,
                        fontSize = 12.sp,
                        lineHeight = 12.sp,
                        modifier = Modifier
                            .padding(top = 5.dp)
                            .constrainAs(expiry) {
                                start.linkTo(parent.start, margin = 10.dp)
                            })

                    Text(
                        text = "·" + coupon.range, color = C9, fontSize = 12.sp, lineHeight = 12.sp,
                        modifier = Modifier.constrainAs(depend) {
                            start.linkTo(parent.start, margin = 10.dp)
                        })

                    // Clickable comes after constrainAs, so the touch area is only the text's own
                    // bounds.
                    Text(
                        text = "使用方法 >",
                        color = if (type == 1) TextOrange else C2,
                        fontSize = 12.sp,
                        lineHeight = 12.sp,
                        modifier = Modifier.constrainAs(help) {
                            bottom.linkTo(parent.bottom, margin = 17.dp)
                            end.linkTo(parent.end, margin = 8.dp)
                        }.clickable {
                            showDialog.value = true
                        }
                    )

                    // Children here draw in declaration order, so the tag icon and the texts paint
                    // over the stamp placed earlier.
                    Image(
                        painterResource(if (type == 1) R.mipmap.coupon_tag1 else R.mipmap.coupon_tag2),
                        "",
                        modifier = Modifier
                            .width(42.dp)
                            .height(35.dp)
                            .constrainAs(icon) {
                                top.linkTo(parent.top, margin = 17.dp)
                                end.linkTo(parent.end, margin = 28.dp)
                            },
                        contentScale = ContentScale.FillBounds
                    )
                }
            }
        }
    }

    // The dialog exists in composition only while the flag is true. Clearing the flag removes it.
    if (showDialog.value) {
        CustomDialog(
            showDialog, border = 300.dp
        ) {
            // The width matches the 300dp passed as border above; change both together.
            Column(
                Modifier
                    .width(300.dp)
                    .wrapContentHeight()
                    .background(
                        WHITE
                    ),
                Arrangement.Top,
                Alignment.Start
            ) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(42.dp)
                        .background(
                            TextOrange,
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "使用方法", color = WHITE, fontSize = 14.sp, lineHeight = 14.sp)
                }

                Column(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp),
                    Arrangement.Top,
                    Alignment.Start
                ) {
                    Space(12)
                    // This scope text is fixed and does not come from coupon.range, which the card
                    // shows.
                    CouponRow1("可用范围", "任意游戏(特殊以及限制游戏除外)")
                    Space(4)
                    // Null expiry and condition fall back to empty text, unlike the card, which
                    // prints them directly.
                    CouponRow1("有效期", (coupon.expiry ?: ""))
                    Space(4)
                    CouponRow1("使用条件", coupon.useCdt ?: "")
                    Space(12)
                    Text(
                        text = "使用方法 : ", color = C3, fontSize = 13.sp,
                        fontWeight = FontWeight.Bold, lineHeight = 13.sp
                    )
                    Space(4)
                    CouponRow2("1", "使用APP账号登录游戏.")
                    Space(4)
                    CouponRow2("2", "在游戏内购买道具.")
                    Space(4)
                    CouponRow2("3", "在支付页面选择可用的代金券,完成支付.")
                    Space(10)
                    HLine()
                }

                // The full-width bar is the dialog's dismiss target; tapping it resets the shared
                // flag.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(42.dp)
                        .background(
                            WHITE,
                        ).clickable {
                            showDialog.value = false
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "我知道了", color = C8, fontSize = 15.sp, lineHeight = 15.sp)
                }
            }
        }
    }
}
