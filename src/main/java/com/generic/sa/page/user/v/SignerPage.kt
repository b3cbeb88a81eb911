/*
 * Renders a real-name verification screen: a title bar, explanatory text with a tappable inline
 * link, two single-line inputs for name and ID number, and a gradient submit button. Both inputs
 * keep their text in remembered Compose state, and the submit button hands that text to
 * model.realSign. Navigation goes through the optional BackStack: the title bar's back action and
 * a successful submit pop this page, and the inline link pushes PageRoute.FCMPolicy. When
 * App.vm.lceState.value is -2, the title bar gets no click handler, so its back action is
 * withheld.
 */
package com.generic.sa.page.user.v

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.App
import com.generic.sa.page.user.vm.UserViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.Input
import com.generic.sa.ui.components.RoundedFullCornerGradientButton
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.components.VCenterStartText
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.TextOrange
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

@Composable
fun SignerPage(
    stack: BackStack<PageRoute>? = null,
    model: UserViewModel = viewModel()
) {
    //姓名
    var name by remember {
        // The value starts empty and lives only while this composable stays in composition,
        // because remember, unlike rememberSaveable, is not restored when the activity is
        // recreated.
        mutableStateOf("")
    }
    //身份证
    var idCard by remember {
        mutableStateOf("")
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(CF3)
    ) {
        StatusBar(
            color = WHITE,
        )

        // The click handler is picked from App.vm.lceState.value each time this composes: -2 gives
        // null, and any other value, for example 0, gives the pop lambda below.
        CommonTitleBar(
            title = "实名认证",
            click = when (App.vm.lceState.value) {
                -2 -> {
                    //不让返回
                    null
                }
                else -> {
                    // Keyed on stack, so the same lambda instance is reused across recompositions
                    // until a different BackStack is passed in.
                    remember(stack) {
                        {
                            // With the default null stack, the safe call makes the back action do
                            // nothing.
                            stack?.pop() //后退
                        }
                    }
                }
            },
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 15.dp)
        ) {
            VCenterStartText(
                text = "应国家相关法律，请进行实名认证：",
                color = C2,
                fontSize = 13,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .height(50.dp)

            )

            //以下文字有某一部分需要点击跳转
            val text = buildAnnotatedString {
                append(
                    AnnotatedString(
                        text = "1.根据国家未成年防沉迷政策要求，将限制未成年人每日游戏时间，充值等，详细请查看",
                        spanStyle = SpanStyle(color = C2, fontSize = 12.sp)
                    )
                )

                // Inserts a placeholder tagged with the id "fcmzc". That id must match the key in
                // dicClick for the clickable composable to be drawn in its place.
                appendInlineContent(id ="fcmzc",  alternateText = "《防沉迷政策》")

                append(
                    AnnotatedString(
                        text = "；",
                        spanStyle = SpanStyle(color = C2, fontSize = 12.sp)
                    )
                )
            }

            // The placeholder has a fixed size of 92 by 22 sp and is not measured from its
            // content. If the link text or its 13.sp font size changes, the width must be adjusted
            // by hand. The 22.sp height matches the lineHeight of the surrounding Text, so the
            // link line is no taller than the others.
            val dicClick = mapOf(
                "fcmzc" to InlineTextContent(
                    Placeholder(
                        width = 92.sp,//文字有多长写多少
                        height = 22.sp,//文字的高
                        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                    ),
                ) {
                    //点击处理
                    val click: () -> Unit = remember(stack) {
                        {
                            // Pushing keeps this page below the policy page, so popping there
                            // returns here.
                            stack?.push(PageRoute.FCMPolicy)
                        }
                    }
                    // Only this inner Text carries the clickable modifier, so just the orange
                    // title reacts to taps, not the rest of the paragraph.
                    Text(
                        text = "《防沉迷政策》",
                        color = TextOrange,
                        fontSize = 13.sp,
                        lineHeight = 13.sp,
                        modifier = Modifier.clickable(onClick = click)
                    )
                }
            )

            // The annotated string's own 12.sp span styles apply on top of the color and size
            // given here, and inlineContent supplies the composable for the "fcmzc" placeholder.
            Text(
                text = text,
                color = C2,
                fontSize = 12.sp,
                lineHeight = 22.sp,
                inlineContent = dicClick,
            )

            Text(
                text = "2.根据国家相关法律规定，游戏用户需进行实名认证。实名信息仅作认证不会泄露给他人。请如实填写信息。未实名认证将会影响正常游戏体验。",
                color = C2,
                fontSize = 12.sp,
                lineHeight = 22.sp,
            )

            Space(size = 24)

            //输入名字
            Input(
                name,
                { content ->
                    name = content
                },
                Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .background(WHITE, RoundedCornerShape(6.dp))
                    .padding(15.dp),
                textStyle = LocalTextStyle.current.copy(color = C2, fontSize = 12.sp),
                hint = "请输入真实姓名",
                hintStyle = LocalTextStyle.current.copy(color = C9, fontSize = 12.sp),
                textAlign = TextAlign.Center,
                alignment = Alignment.Center,
                singleLine = true,
            )

            Space(size = 15)

            //输入身份证号
            Input(
                idCard,
                { content ->
                    idCard = content
                },
                Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .background(WHITE, RoundedCornerShape(6.dp))
                    .padding(15.dp),
                textStyle = LocalTextStyle.current.copy(color = C2, fontSize = 12.sp),
                hint = "请输入身份证号码",
                hintStyle = LocalTextStyle.current.copy(color = C9, fontSize = 12.sp),
                textAlign = TextAlign.Center,
                alignment = Alignment.Center,
                singleLine = true,
            )

            Space(size = 31)

            // A radius of 21 is half the height of 42, which rounds both ends fully into a pill.
            // The fill runs from 0xFFFFB028 to 0xFFFF8000.
            RoundedFullCornerGradientButton(
                height = 42,
                radius = 21,
                color1 = Color(0xFFFFB028),
                color2 = Color(0xFFFF8000),
                text = "确认提交",
                fontSize = 14,
                fontColor = WHITE,
                fontWeight = FontWeight.Bold
            ) {
                // Name and ID number are sent exactly as typed, with no trimming or empty check on
                // this page. The callback's second argument is ignored, so a false result leaves
                // the page open and shows nothing from here.
                model.realSign(name, idCard) { isReal, _ ->
                    //实名认证成功
                    if (isReal) {
                        // The page closes only on success, going back to whatever pushed it. With
                        // a null stack it stays open even then.
                        stack?.pop()//返回上个页面
                    }
                }
            }
        }
    }
}
