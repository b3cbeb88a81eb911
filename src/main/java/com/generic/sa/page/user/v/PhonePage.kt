/*
 * Two Compose screens let the user bind a phone number to the account or unbind the current one,
 * each confirmed with an SMS code. Both follow one pattern: the code button calls sendMessageCode
 * on the UserViewModel and shows its countdown from model.codeDownState, and the confirm button
 * calls bindMobile or unBindMobile. On success each writes an updated copy of App.vm.userInfo,
 * calls saveLogin and pops the BackStack; on failure the returned message is toasted. Before any
 * call, input is checked only by length: an 11-character number and a code of at least four
 * characters.
 */
package com.generic.sa.page.user.v

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.generic.sa.App
import com.generic.sa.ext.toastShort
import com.generic.sa.page.user.m.mobile
import com.generic.sa.page.user.m.saveLogin
import com.generic.sa.page.user.vm.UserViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CenterBox
import com.generic.sa.ui.components.CenterText
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.CustomText
import com.generic.sa.ui.components.EditField
import com.generic.sa.ui.components.Input
import com.generic.sa.ui.components.RoundedBox
import com.generic.sa.ui.components.RoundedCornerButtonSolid
import com.generic.sa.ui.components.RoundedCornerGradientButton
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C6
import com.generic.sa.ui.theme.C8
import com.generic.sa.ui.theme.CF8
import com.generic.sa.ui.theme.TextRed
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

@Composable
fun BindPage(bs: BackStack<PageRoute>, model: UserViewModel = viewModel()) {
    // Holds the view model's countdown state; the button text below reads intValue, so this screen
    // recomposes each time the count changes.
    val codeDownState = remember { model.codeDownState }
    // Typed text is kept in remembered state, so it survives recomposition but is lost when the
    // page leaves composition.
    val phone = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    Column(
        modifier = Modifier.fillMaxSize().background(WHITE),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        StatusBar()
        // Going back just pops the route, so the typed number and code are dropped with the page.
        CommonTitleBar(title = "绑定手机", click = { bs.pop() })
        Space(15)
        RoundedBox(modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp).height(42.dp), color = CF8, round = 6) {
            Row(modifier = Modifier.fillMaxHeight().padding(horizontal = 15.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                CustomText("手机号")
                Space(15)
                // No length limit is passed to this field; the 11-character rule is applied only
                // when a button is tapped.
                Input(phone.value,
                    { phone.value = it },
                    textStyle = LocalTextStyle.current.copy(color = C2, fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
                    hint = "请输入手机号",
                    hintStyle = LocalTextStyle.current.copy(color = C8, fontSize = 12.sp, fontWeight = FontWeight.Normal),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Next),
                    singleLine = true,
                )
                Space(15)
            }
        }
        Space(15)
        // The code box takes the width left after the fixed 22 dp gap and the 96 dp button,
        // through weight(1f).
        Row(modifier = Modifier.fillMaxWidth().height(42.dp).padding(horizontal = 15.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            RoundedBox(modifier = Modifier.weight(1f).fillMaxHeight(), color = CF8, round = 6) {
                Row(modifier = Modifier.fillMaxHeight().padding(horizontal = 15.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    CustomText("验证码")
                    Space(15)
                    Input(code.value,
                        { code.value = it },
                        textStyle = LocalTextStyle.current.copy(color = C2, fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
                        hint = "请输入验证码",
                        hintStyle = LocalTextStyle.current.copy(color = C8, fontSize = 12.sp, fontWeight = FontWeight.Normal),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Done),
                        singleLine = true,
                        )
                    Space(15)
                }
            }
            Space(22)
            // The label switches at zero: a count of 0 or below shows the request text, while a
            // count of 42, for example, shows 验证码(42秒).
            RoundedCornerButtonSolid(width = 96, height = 42, radius = 6,
                text = if (codeDownState.intValue <= 0) "获取验证码" else "验证码(${codeDownState.intValue}秒)",
                action = remember(model) {
                    {
                        // The lambda is cached per model, but it reads phone.value at tap time, so
                        // it sends the current text. The isNotEmpty test is already implied by
                        // length == 11. A 10- or 12-character entry makes the tap do nothing and
                        // show no message.
                        if (phone.value.isNotEmpty() && phone.value.length == 11) {
                            // This page passes true and the unbind page passes false; only
                            // failures are reported, so a sent code shows up through the countdown
                            // alone.
                            model.sendMessageCode(phone.value, true) { success, msg -> if (!success) toastShort(msg) }
                        }
                    }
                })
        }
        Space(30)
        CenterBox(modifier = Modifier.fillMaxWidth().height(42.dp)) {
            RoundedCornerGradientButton(width = 330, height = 42, radius = 21,
                color1 = Color(0xFFFFB028), color2 = Color(0xFFFF8000),
                text = "确认绑定",
                fontWeight = FontWeight.Bold,
                action = remember(model, bs) {
                    {
                        // Both fields must pass together. For example, an 11-digit number with a
                        // 3-digit code makes the tap do nothing, and no message is shown.
                        if (phone.value.isNotEmpty() && phone.value.length == 11 && code.value.isNotEmpty() && code.value.length >= 4) {
                            model.bindMobile(phone.value, code.value) { success, msg ->
                                if (success) {
                                    // Sets a copy with the new number and saves it. When userInfo
                                    // is null nothing is written, but the page still pops.
                                    App.vm.userInfo.value = App.vm.userInfo.value?.copy(mobile = phone.value)
                                    // Called after the assignment, so the save comes after the
                                    // state update; the page pops only once both are done.
                                    saveLogin()
                                    bs.pop()
                                } else {
                                    toastShort(msg)
                                }
                            }
                        }
                    }
                })
        }
    }
}
/**
 * Unlike BindPage, the number is never typed here. It is read from App.vm.userInfo both for
 * display and for each request, so the page only acts for a user whose stored mobile has 11
 * characters.
 */
@Composable
fun UnBindPage(bs: BackStack<PageRoute>, model: UserViewModel = viewModel()) {
    val codeDownState = remember { model.codeDownState }
    val code = remember { mutableStateOf("") }
    Column(
        modifier = Modifier.fillMaxSize().background(WHITE),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        StatusBar()
        CommonTitleBar(title = "解绑手机", click = { bs.pop() })
        Space(15)
        // The red warning says that after unbinding the number can no longer be used to log in,
        // and that the user should remember their username from the personal centre to log in with
        // it. It is allowed two lines.
        CustomText("注意：解绑后无法再使用该手机号登录。请牢记【个人中心的用 户名】使用它登录哦！", color = TextRed, maxLines = 2, lineHeight = 15, fontSize = 15)
        Space(15)
        RoundedBox(modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp).height(42.dp), color = CF8, round = 6) {
            Row(modifier = Modifier.fillMaxHeight().padding(horizontal = 15.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // bound phone number with the middle digits masked
                Row(modifier = Modifier.height(42.dp).fillMaxWidth()) {
                    // Shows the first three and last four characters of an 11-digit number, e.g.
                    // 13812345678 becomes 138 **** 5678. A shorter or missing value shows what it
                    // has in those places.
                    val mobile = App.vm.userInfo.value.mobile()
                    Text(mobile.take(3), color = C6, fontWeight = FontWeight.Normal, fontSize = 12.sp, maxLines = 1)
                    Space(2)
                    Text("****", color = C2, fontWeight = FontWeight.Bold, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Space(2)
                    Text(mobile.drop(7).take(4), color = C6, fontWeight = FontWeight.Normal, fontSize = 12.sp, maxLines = 1)
                }
            }
        }
        Space(15)
        Row(modifier = Modifier.fillMaxWidth().height(42.dp).padding(horizontal = 15.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            RoundedBox(modifier = Modifier.weight(1f).fillMaxHeight(), color = CF8, round = 6) {
                Row(modifier = Modifier.fillMaxHeight().padding(horizontal = 15.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    CustomText("验证码")
                    Space(15)
                    // With maxLength 6 and a number keyboard, together with the length >= 4 check
                    // on confirm, codes of 4 to 6 characters are accepted.
                    EditField(
                        value = code,
                        onValueChange = { code.value = it },
                        modifier = Modifier.height(42.dp).weight(1f),
                        hint = "请输入验证码",
                        weight = FontWeight.Bold,
                        singleLine = true,
                        maxLength = 6,
                        keyboardType = KeyboardType.Number
                    )
                    Space(15)
                }
            }
            Space(22)
            RoundedCornerButtonSolid(width = 96, height = 42, radius = 6,
                text = if (codeDownState.intValue <= 0) "获取验证码" else "验证码(${codeDownState.intValue}秒)",
                action = remember(model) { {
                    // The number is read on each tap rather than once at composition, so the
                    // current userInfo is used. When there is no 11-character number, the tap does
                    // nothing.
                    val mobile = App.vm.userInfo.value.mobile()
                    if (mobile.isNotEmpty() && mobile.length == 11) {
                        model.sendMessageCode(mobile, false) { success, msg -> if (!success) toastShort(msg) }
                    }
                } })
        }
        Space(30)
        CenterBox(modifier = Modifier.fillMaxWidth().height(42.dp)) {
            RoundedCornerGradientButton(width = 330, height = 42, radius = 21,
                color1 = Color(0xFFFFB028), color2 = Color(0xFFFF8000),
                text = "确认解绑",
                fontWeight = FontWeight.Bold,
                action = remember(model, bs) { {
                    // The same stored number is sent with the code, so the number the code was
                    // sent to and the number unbound are both taken from userInfo at the time of
                    // each tap.
                    val mobile = App.vm.userInfo.value.mobile()
                    // The code must have at least four characters; a shorter entry makes the tap
                    // do nothing, with no toast.
                    if (mobile.isNotEmpty() && mobile.length == 11 && code.value.isNotEmpty() && code.value.length >= 4) {
                        model.unBindMobile(mobile, code.value) { success, msg ->
                            if (success) {
                                // Sets a copy without the number, as the server now has it, and
                                // saves it. With a null userInfo nothing is written, but the page
                                // still pops.
                                App.vm.userInfo.value = App.vm.userInfo.value?.copy(mobile = null)
                                saveLogin()
                                bs.pop()
                            } else {
                                toastShort(msg)
                            }
                        }
                    }
                } })
        }
        Space(8)
        // The page itself checks only the number and code lengths. A refusal from unBindMobile
        // reaches the user only through the toast in the else branch above.
        CenterText(Modifier.fillMaxWidth().padding(horizontal = 15.dp), "绑定手机3天后可进行解绑；若无法解绑，请联系客服 >")
    }
}
