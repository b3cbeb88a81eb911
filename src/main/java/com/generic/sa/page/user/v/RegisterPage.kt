/*
 * Builds the phone-number registration screen in Compose and hands valid input to UserViewModel.
 * Form text, the password visibility flag, the agreement checkbox and the code resend countdown
 * are local remembered state. Click lambdas read these holders when they run, so the cached
 * lambdas still see the current input. The register button calls the top-level register function,
 * which applies its own gates before calling UserViewModel.register. Once App.vm.account becomes
 * non-null, the page leaves on its next composition. Without a BackStack, navigation goes through
 * App.vm.lceState or an activity launch.
 */
package com.generic.sa.page.user.v

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.App
import com.generic.sa.MainActivity
import com.generic.sa.PrivacyActivity
import com.generic.sa.R
import com.generic.sa.ext.logE
import com.generic.sa.ext.toastShort
import com.generic.sa.ext.ToastT
import com.generic.sa.page.user.vm.UserViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CenterText
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.InputRow
import com.generic.sa.ui.components.LRTitle
import com.generic.sa.ui.components.RoundedCornerButtonStroke
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.theme.C277
import com.generic.sa.ui.theme.C6
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.TextOrange
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack
import kotlinx.coroutines.delay

/**
 * A null stack means the page is shown outside the router. Every navigation branch below then
 * either sets App.vm.lceState or starts PrivacyActivity.
 */
@Composable
fun RegisterPage(stack: BackStack<PageRoute>? = null, model: UserViewModel = viewModel()) {
    // Lambdas cached with remember capture these holders, not their values. Reading .value inside
    // them always gets the latest text.
    val account = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val phoneCode = remember { mutableStateOf("") }
    val showPwd = remember { mutableStateOf(false) }
    // -1 means idle and the code can be requested. 60 down to 0 means a countdown is running. The
    // button stays disabled from 60 through 0, so the next request opens 61 seconds after a
    // successful send.
    val phoneCodeTimer = remember { mutableIntStateOf(-1) }

    // The agreement checkbox starts unchecked. The register button refuses to proceed until it is
    // ticked.
    val protocol = remember { mutableStateOf(false) }

    // Only the holder from App.vm is remembered. Its value is still read on each composition
    // below.
    val globalAccount = remember { App.vm.account }

    // Reading globalAccount.value here makes this page recompose when the account is set, so a completed
    // registration pops the page before any UI is drawn.
    if (globalAccount.value != null) {
        "登录成功".logE()
        // With a null stack, resetting lceState to 0 is the only way this branch leaves the page.
        App.vm.lceState.intValue = 0
        stack?.pop()
        return
    }

    Column(
        modifier = Modifier.background(WHITE)
    ) {
        StatusBar()
        CommonTitleBar(
            "",
            click = remember(stack) {
                {
                    // Closing pops the route when there is a stack, and otherwise signals the host
                    // through the shared lceState.
                    if (stack != null) {
                        stack.pop()
                    } else {
                        App.vm.lceState.intValue = -1
                    }
                }
            }
        )

        Space(50)

        Box(modifier = Modifier.padding(start = 19.dp)) {
            LRTitle(text = "手机快速注册")
        }

        Space(30)

        InputRow(account, R.mipmap.ic_login_mobile, "请输入手机号")

        HLine(19)

        // While counting, the button widens from 84 to 108 to fit the suffix, e.g. "获取验证码(59)". At
        // 0 the suffix disappears, but the button stays grey and disabled until the effect moves
        // it to -1.
        InputRow(phoneCode, R.mipmap.ic_login_shield, "请输入验证码", rightBox = {
            val width = if (phoneCodeTimer.intValue > 0) 108 else 84
            val text = "获取验证码" + if (phoneCodeTimer.intValue > 0) "(${phoneCodeTimer.intValue})" else ""
            val color = if (phoneCodeTimer.intValue == -1) C277 else C6
            val click = if (phoneCodeTimer.intValue == -1) remember(model) {
                {
                    val phone = account.value
                    // The check needs exactly 11 characters, a leading "1" and digits only.
                    // "12345678901" passes, while "+8612345678" fails on the first character.
                    if (phone.length == 11 && phone.startsWith("1") && TextUtils.isDigitsOnly(phone)) {
                        model.sendMessageCode(phone) { success, s ->
                            if (success) {
                                "已发送验证码到$phone".toastShort()
                                // The countdown starts only after the model reports success. A
                                // failed send leaves the timer at -1, so the user can retry at
                                // once.
                                phoneCodeTimer.intValue = 60
                            } else {
                                "发送失败 : $s".toastShort("发送失败")
                            }
                        }
                    } else {
                        "请输入正确的手机号".toastShort()
                    }
                }
            } else {
                // A null action makes the button inert while the countdown is running.
                null
            }
            RoundedCornerButtonStroke(
                width = width,
                height = 32,
                16,
                text = text,
                color = color,
                action = click
            )
        }) { showPwd.value = !showPwd.value }

        HLine(19)

        // showPwd controls both the masking with '*' and the icon, so both follow one tap.
        InputRow(
            password,
            R.mipmap.ic_login_password,
            "请输入密码",
            visualTransformation = if (!showPwd.value) PasswordVisualTransformation('*') else VisualTransformation.None,
            rightIcon = if (showPwd.value) R.mipmap.play_password_hidden else R.mipmap.play_password_show
        ) { showPwd.value = !showPwd.value }

        HLine(19)

        Space(40)

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(horizontal = 19.dp)
                .background(C277, shape = RoundedCornerShape(24.dp))
                .clickable(
                    onClick = remember(model) {
                        {
                            // This only checks the on-screen checkbox. register then checks the
                            // stored privacy flag as well.
                            if (protocol.value) {
                                register(model, account.value, password.value, phoneCode.value)
                            } else {
                                ToastT.warning("请先阅读并勾选隐私政策和用户服务协议.")
                            }
                        }
                    })
        ) {
            CenterText(text = "立即注册", color = Color.White, fontSize = 16)
        }

        Row(
            modifier = Modifier
                .padding(start = 9.dp, end = 9.dp)
                .height(40.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The lambda is remembered without keys because it only writes the protocol holder,
            // which is itself remembered.
            Checkbox(checked = protocol.value,
                onCheckedChange = remember { { protocol.value = it } },
                colors = CheckboxDefaults.colors(
                    checkedColor = C277,
                    uncheckedColor = C9
                )
            )
            Text(text = "注册即同意",
                color = C6,
                fontSize = 12.sp,
                lineHeight = 12.sp)
            // Without a stack, the agreement page is requested through lceState instead of a route
            // push.
            Text(text = "《用户协议》",
                modifier = Modifier.clickable(
                    onClick = remember(stack) {
                        { if (stack != null) {
                            stack.push(PageRoute.UserProtocol)
                        } else {
                            App.vm.lceState.intValue = -4
                        } }
                    }
                ),
                color = TextOrange,
                fontSize = 14.sp,
                lineHeight = 14.sp)
            Text(text = "和",
                color = C6,
                fontSize = 12.sp,
                lineHeight = 12.sp)
            Text(text = "《隐私协议》",
                modifier = Modifier.clickable(
                    onClick = remember(stack) {
                        { if (stack != null) {
                            stack.push(PageRoute.PrivacyProtocol)
                        } else {
                            // MainActivity.activity is lateinit and used without a check, so
                            // it must be set before this link is tapped.
                            PrivacyActivity.jumpPrivacy(MainActivity.activity)
                        } }
                    }
                ),
                color = TextOrange,
                fontSize = 14.sp,
                lineHeight = 14.sp)
        }

        // This fills the remaining space, so the Column grows to its full allowed size and the
        // white background covers the rest of the screen.
        Box(Modifier.fillMaxSize())
    }

    // Counts the resend timer down once per second until it reaches -1
    LaunchedEffect(phoneCodeTimer.intValue) {
        // The effect is keyed on the timer value, so each decrement restarts it for the next tick.
        // When it reaches -1 the restarted effect does nothing. Leaving the composition cancels
        // the pending delay.
        if (phoneCodeTimer.intValue != -1) {
            delay(1000)
            phoneCodeTimer.intValue = phoneCodeTimer.intValue - 1
        }
    }
}

/**
 * Validation here is only for emptiness. The phone format is checked just when a code is
 * requested, not when registering.
 */
fun register(vm: UserViewModel, username: String, password: String, code: String) {
    // Past the page's tick box, registration is gated by the persisted init_alert_privacy flag. An
    // unset flag reads as false and blocks every attempt.
    val privacy = App.kv.getBoolean("init_alert_privacy", false)
    if (privacy) {
        // The checks run in order, so empty username or password is reported before a missing
        // code. Only one warning appears per attempt.
        if (username.isNotEmpty() && password.isNotEmpty()) {
            if (code.isNotEmpty()) {
                // This function ignores the result. The page reacts only when App.vm.account
                // changes.
                vm.register(username, password, code)
            } else {
                ToastT.warning("验证码不正确")
            }
        } else {
            ToastT.warning("用户名或密码不正确")
        }
    } else {
        ToastT.warning("由于您未同意 我们的隐私协议政策 ,您将无法使用我们的用户功能.")
    }
}
