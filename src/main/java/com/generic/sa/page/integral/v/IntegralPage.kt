/*
 * A Compose screen for sign-in and points tasks. The top block shows the sign-in streak, five day
 * slots and a sign button. Below it are the user's point total with a link to the points shop, and
 * a list of reward tasks. Each value is read from a Compose State holder on the shared App view
 * model or on IntegralViewModel, so any change to those holders recomposes the screen. On first
 * composition a LaunchedEffect asks the view model to load task, sign and rookie-task status. Each
 * task's integer state picks its button label and colours through getStateStr and getStateColor,
 * and picks what its tap does.
 */
package com.generic.sa.page.integral.v

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.App
import com.generic.sa.R
import com.generic.sa.ext.toastShort
import com.generic.sa.page.integral.vm.IntegralViewModel
import com.generic.sa.page.user.m.integral
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jump
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.TextOrange
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

@Composable
fun IntegralPage(bs: BackStack<PageRoute>, model: IntegralViewModel = viewModel()) {
    // remember caches the State object itself, not its value. Reading it through `by` subscribes
    // this composable, so a new value triggers recomposition.
    val userInfo by remember { App.vm.userInfo }
    val iconTaskState by remember { model.iconTaskState }
    val signerTaskState by remember { model.signerTaskState }
    val gameTaskState by remember { model.gameTaskState }
    val nickTaskState by remember { model.nickTaskState }
    val signData by remember { model.signData }
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        // The header height comes from the width through the aspect ratio. That keeps the
        // background image and the overlaid card in proportion on any screen width.
        Box(modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(0.7003891f)
            .background(brush = Brush.linearGradient(listOf(
                Color(0xFFFD705E),
                Color(0xFFFCA256)), start = Offset.Zero, end = Offset.Infinite))) {
            Image(painter = painterResource(R.mipmap.integral_top_bg), contentDescription = "background", modifier = Modifier
                .padding(top = 24.dp)
                .fillMaxWidth()
                .aspectRatio(1.0445683f))
            // This block is anchored to the bottom of the header Box. Its own aspect ratio again
            // sets its height from the width left after the 15dp side padding.
            ConstraintLayout(modifier = Modifier
                .padding(horizontal = 15.dp)
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .aspectRatio(1.7634408f)) {
                // title sits at the top, card fills the space below it, and signRow is laid over
                // the card's top edge.
                val (signRow, title, card) = createRefs()
                Box(modifier = Modifier
                    .constrainAs(title) {
                        top.linkTo(parent.top)
                        start.linkTo(card.start)
                        end.linkTo(card.end)
                    }
                    .padding(top = 6.dp)
                    .fillMaxWidth()
                    .height(36.dp)
                    .background(Color(0xFFFBB633))
                    .shadow(Dp.Hairline)) {
                    // While signData is null, both counters show 0.
                    Text("您已连续签到${signData?.continued_days ?: 0}天, 累计签到${signData?.signed_days ?: 0}天",
                        color = WHITE,
                        fontSize = 13.sp,
                        lineHeight = 13.sp,
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(start = 8.dp))
                }
                Box(modifier = Modifier
                    .constrainAs(card) {
                        top.linkTo(title.bottom)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        // fillToConstraints stretches the card to exactly the area between
                        // title.bottom and parent.bottom, across the full width.
                        width = Dimension.fillToConstraints
                        height = Dimension.fillToConstraints
                    }
                    .background(color = WHITE, shape = RoundedCornerShape(bottomEnd = 10.dp, bottomStart = 10.dp))
                    .shadow(Dp.Hairline)) {
                    // This text is pinned to the card's bottom, so it stays clear of the sign row
                    // laid over the card's top.
                    Text("每日签到可获得10积分，连续签到积分在原来基础上+10，最 高可达50积分/每日！断签则重新开始哟！",
                        color = TextOrange,
                        fontSize = 12.sp,
                        lineHeight = 14.sp,
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 15.dp)
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp))
                }
                // This Row has no constrainAs block, so its position is not tied to the title or
                // card references.
                Row(horizontalArrangement = Arrangement.SpaceEvenly, modifier = Modifier
                    .fillMaxWidth()
                    .height(12.dp)) {
                    // The repeat count is the size of the list 1..8, which is 8. Eight tag images
                    // are spread evenly across the width.
                    repeat((1..8).toList().size) {
                        Image(painter = painterResource(R.mipmap.integral_tag), contentDescription = "", modifier = Modifier
                            .width(15.dp)
                            .height(12.dp))
                    }
                }
                // This reference is created separately from the destructured trio but joins the
                // same constraint set. It lines the divider up with the card's top edge.
                val divider = createRef()
                Divider(modifier = Modifier
                    .constrainAs(divider) {
                        top.linkTo(card.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp), color = CF3)
                // SpaceBetween spreads the five day slots and the button across the width. Bottom
                // alignment lines up the 40dp button with the lower edge of the 73dp-high day
                // columns.
                Row(horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Bottom, modifier = Modifier
                    .constrainAs(signRow) {
                        top.linkTo(card.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                    .height(73.dp)) {
                    // When signData or its sign_list is null, a placeholder date and 0 points are
                    // shown. SignItem then draws the circle grey.
                    SignItem(signData?.sign_list?.get(0)?.day_time ?: "1-1", signData?.sign_list?.get(0)?.integral ?: 0)
                    SignItem(signData?.sign_list?.get(1)?.day_time ?: "1-2", signData?.sign_list?.get(1)?.integral ?: 0)
                    SignItem(signData?.sign_list?.get(2)?.day_time ?: "1-3", signData?.sign_list?.get(2)?.integral ?: 0)
                    SignItem(signData?.sign_list?.get(3)?.day_time ?: "1-4", signData?.sign_list?.get(3)?.integral ?: 0)
                    SignItem(signData?.sign_list?.get(4)?.day_time ?: "1-5", signData?.sign_list?.get(4)?.integral ?: 0)
                    // The bound reference hands the tap straight to the view model; this screen
                    // does nothing else when the user signs.
                    SignButton(model::signAction)
                }
            }
        }
        Row(horizontalArrangement =  Arrangement.Start, verticalAlignment = Alignment.CenterVertically, modifier = Modifier
            .fillMaxWidth()
            .height(38.dp)
            .padding(horizontal = 15.dp)) {
            Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically, modifier = Modifier
                .wrapContentWidth()
                .height(28.dp)
                .border(1.dp, CF3, RoundedCornerShape(14.dp))
                .padding(start = 8.dp, end = 12.dp)) {
                Text("我的积分:", color = C2, fontSize = 12.sp, lineHeight = 12.sp)
                Spacer(modifier = Modifier.width(8.dp))
                // The total comes from the shared App view model's user info, not from
                // IntegralViewModel, so it updates wherever that user info is refreshed.
                Text(userInfo.integral().toString(), color = TextOrange, fontSize = 14.sp, lineHeight = 14.sp)
            }
            // The weighted spacer takes all leftover width, which pushes the shop button to the
            // right edge.
            Spacer(modifier = Modifier.weight(1f))
            Box(modifier = Modifier
                .width(70.dp)
                .height(28.dp)
                .background(brush = Brush.linearGradient(listOf(
                    Color(0xFFFCA156),
                    Color(0xFFFC705D))), shape = RoundedCornerShape(14.dp))
                .clickable { bs.jump(PageRoute.CouponCenter, true) }) {
                Text("积分商城", color = WHITE, fontSize = 12.sp, lineHeight = 12.sp, modifier = Modifier.align(Alignment.Center))
            }
        }
        TaskTitle(modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .background(CF3))
        // Task state: <= 0 not done yet, 1 reward can be claimed, otherwise already finished
        TaskItem(R.mipmap.task1, "实名认证", "个人信息绝对保密喔!", 50, signerTaskState) {
            if (signerTaskState <= 0) {
                bs.push(PageRoute.RealSigner)
            } else if (signerTaskState == 1) {
                model.getReward(3)
            } else {
                "已完成".toastShort()
            }
        }
        // Uses the same state branching, but unfinished goes to the settings screen and the reward
        // id is 2.
        TaskItem(R.mipmap.task2, "设置昵称", "快来为自己取个响亮的名称吧!", 50, nickTaskState) {
            if (nickTaskState <= 0) {
                bs.push(PageRoute.MeSetting)
            } else if (nickTaskState == 1) {
                model.getReward(2)
            } else {
                "已完成".toastShort()
            }
        }
        // Shares the settings screen with the nickname task, but claims reward id 1.
        TaskItem(R.mipmap.task3, "设置头像", "独特的头像让人一眼记住你哟!", 50, iconTaskState) {
            if (iconTaskState <= 0) {
                bs.push(PageRoute.MeSetting)
            } else if (iconTaskState == 1) {
                model.getReward(1)
            } else {
                "已完成".toastShort()
            }
        }
        // No action is passed, so the default empty lambda makes the button do nothing whatever
        // its state.
        TaskItem(R.mipmap.task4, "每日登陆游戏", "每日登陆任意游戏，即可获得奖励!", 50, gameTaskState)
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(20.dp)
            .background(CF3))
    }
    // The constant key makes this run once when the page enters composition, not on each
    // recomposition. The three loads are started in this order, and leaving and re-entering the
    // page runs them again.
    LaunchedEffect(1) {
        model.taskStatus()
        model.signStatus()
        model.rookieTask()
    }
}

/**
 * Draws one day slot: a date label and a 29dp circle showing the points. The circle is yellow when
 * integral is above 0; for 0, as with placeholder data, it is grey and reads "+0".
 */
@Composable
fun SignItem(date: String, integral: Int) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier
        .fillMaxHeight()
        .wrapContentWidth()) {
        // Two equal weighted spacers split the free height, so the date sits midway above the
        // circle, which is held 5dp off the bottom.
        Spacer(modifier = Modifier.weight(1f))
        Text(date, color = C2, fontSize = 12.sp, lineHeight = 12.sp)
        Spacer(modifier = Modifier.weight(1f))
        Box(modifier = Modifier
            .size(29.dp)
            .background(color = Color(if (integral > 0) 0xFFFED444 else 0xFFAAAAAA), shape = CircleShape)) {
            Text("+$integral", color = WHITE, fontSize = 13.sp, lineHeight = 13.sp, modifier = Modifier.align(Alignment.Center))
        }
        Spacer(modifier = Modifier.height(5.dp))
    }
}

/**
 * A 40dp round button that calls action on each tap, with no guard against repeated taps.
 */
@Composable
fun SignButton(action: () -> Unit) {
    Box(modifier = Modifier
        .size(40.dp)
        .background(color = TextOrange, shape = CircleShape)
        .clickable { action() }) {
        Text("签到", color = WHITE, fontSize = 12.sp, lineHeight = 12.sp, modifier = Modifier.align(Alignment.Center))
    }
}

/**
 * The caller's modifier is applied before this function's own width and padding. A height or
 * background passed in therefore covers the whole row, padding included.
 */
@Composable
fun TaskTitle(modifier: Modifier = Modifier) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = modifier
        .fillMaxWidth()
        .padding(horizontal = 15.dp)) {
        Box(modifier = Modifier
            .width(3.dp)
            .height(14.dp)
            .background(color = Color(0xFF288DFF), shape = RoundedCornerShape(1.dp)))
        Spacer(modifier = Modifier.width(8.dp))
        Text("福利任务", color = C2, fontSize = 15.sp, fontWeight = FontWeight.Bold, lineHeight = 15.sp)
    }
}

/**
 * Draws one task card: icon, title, description, reward amount and a state-driven button. action
 * runs on every tap whatever the state, so the caller's lambda decides what each state does.
 */
@Composable
fun TaskItem(imgId: Int, title: String, content: String, integral: Int, state: Int, action: () -> Unit = {}) {
    // The 86dp grey box around a 78dp white card leaves an 8dp grey strip below each card, which
    // separates stacked tasks.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(86.dp)
        .background(CF3)
        .padding(horizontal = 15.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier
            .fillMaxWidth()
            .height(78.dp)
            .background(color = WHITE, shape = RoundedCornerShape(10.dp))
            .padding(horizontal = 8.dp)) {
            Image(painter = painterResource(imgId), contentDescription = "", modifier = Modifier.size(46.dp))
            Spacer(modifier = Modifier.width(8.dp))
            Column(modifier = Modifier.weight(1f)) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(title, color = C2, fontSize = 13.sp, fontWeight = FontWeight.Bold, lineHeight = 13.sp)
                Spacer(modifier = Modifier.height(1.dp))
                Text(content, color = C9, fontSize = 12.sp, lineHeight = 12.sp)
                Spacer(modifier = Modifier.height(5.dp))
                Divider(modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 30.dp), color = CF3)
                // weight(1f) inside the Column gives the reward line all the height left under the
                // divider, and its content is centred vertically in that space.
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()) {
                    Image(painter = painterResource(R.mipmap.coin), contentDescription = "")
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("+${integral}积分", color = TextOrange, fontSize = 13.sp, fontWeight = FontWeight.Bold, lineHeight = 13.sp)
                }
            }
            // For example, state 2 gives the grey pair and the label "已完成", while state 0 gives
            // the blue pair and "去完成".
            Box(modifier = Modifier
                .width(60.dp)
                .height(30.dp)
                .background(brush = Brush.linearGradient(mutableListOf(
                    getStateColor(state).first,
                    getStateColor(state).second)), shape = RoundedCornerShape(15.dp))
                .clickable { action() }) {
                Text(getStateStr(state), color = WHITE, fontSize = 13.sp, lineHeight = 13.sp, modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}

/**
 * The label reacts only to the exact values 1 and 2. Every other state reads as the "go do it"
 * label.
 */
fun getStateStr(state: Int): String {
    return when (state) {
        1 -> "领取"
        2 -> "已完成"
        else -> "去完成"
    }
}

/**
 * The colour reacts only to the exact values 1 and 2. Every other state gets the blue pair.
 */
fun getStateColor(state: Int): Pair<Color, Color> {
    // Each call builds a new Pair. TaskItem calls this twice per composition, once for each
    // gradient end.
    return when (state) {
        1 -> Pair(Color(0xFFFCA156), Color(0xFFFC745D))
        2 -> Pair(Color(0xFFDDDDDD), Color(0xFFB5B5B5))
        else -> Pair(Color(0xFF4384F7), Color(0xFF2659F6))
    }
}
