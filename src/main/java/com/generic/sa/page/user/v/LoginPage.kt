/*
 * Renders the login screen in Compose and sends the typed credentials to the user view model once
 * the agreement box is ticked. LoginPage watches the shared account state in App.vm; as soon as it
 * reports a logged-in user, the page resets lceState to 0, pops the back stack and draws nothing
 * further. The username and password fields start from values stored in App.kv, and login checks a
 * separately stored privacy-consent flag before saving them and calling the view model. Navigation
 * uses the BackStack when one is passed; with a null stack the page sets lceState codes or opens
 * the privacy activity instead.
 */
package com.generic.sa.page.user.v

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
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
import com.generic.sa.ext.centerHorizontalInParent
import com.generic.sa.ext.ToastT
import com.generic.sa.page.user.m.isLogin
import com.generic.sa.page.user.m.saveLoginInfo
import com.generic.sa.page.user.vm.UserViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.InputRow
import com.generic.sa.ui.components.LRTitle
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.CenterText
import com.generic.sa.ui.theme.C277
import com.generic.sa.ui.theme.C6
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.TextOrange
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

@Composable
fun LoginPage(stack: BackStack<PageRoute>? = null, model: UserViewModel = viewModel()) {
    // 最好是要做账号和密码的，记住密码，
    val state = remember { App.vm.account }
    // Both fields start from the last values stored under these keys; a missing value becomes
    // empty text. remember keeps the user's edits across recompositions.
    val username = remember { mutableStateOf(App.kv.getString("login_username", "") ?: "") }
    val password = remember { mutableStateOf(App.kv.getString("login_password", "") ?: "") }
    val isShowPwd = remember { mutableStateOf(false) }

    // The agreement box starts unticked each time the page enters composition, so the user must
    // tick it again before login proceeds.
    val checked = remember { mutableStateOf(false) }

    // This check runs on every recomposition. When vm.login later updates the account state to
    // logged in, the page leaves here before building any UI.
    if (state.value.isLogin()) {
        logE("登录成功")

        App.vm.lceState.intValue = 0
        // pop back
        stack?.pop()
        return
    }

    Column(
        Modifier
            .background(WHITE)
    ) {
        StatusBar()
        // With no stack, cb is null and the title bar gets no back action. Otherwise the lambda
        // pops the page and returns Unit, which gives it a () -> Unit type.
        val cb = stack?.run {
            {
                pop()
                Unit
            }
        }
        CommonTitleBar(title = "", click = cb)


        Space(size = 50)

        Box(Modifier.padding(start = 19.dp)) {
            LRTitle(text = "登录")
        }

        Space(size = 30)
        /////////////////////////// -> 账号
        InputRow(
            state = username,
            icon = R.mipmap.ic_login_user_name,
            "请输入手机号"
        )

        // The password row below switches between '*' masking and plain text, along with its icon,
        // by flipping isShowPwd. The toggle lambda is remembered, so the same instance is reused
        // across recompositions.
        HLine(padding = 19)
        /////////////////////////// -> 密码
        InputRow(
            state = password,
            icon = R.mipmap.ic_login_password,
            "请输入密码",
            if (isShowPwd.value) VisualTransformation.None else PasswordVisualTransformation('*'),
            if (isShowPwd.value) R.mipmap.play_password_show else R.mipmap.play_password_hidden,
            rightClick = remember { { isShowPwd.value = !isShowPwd.value } }
        )
        HLine(padding = 19)

        Space(size = 40)
        ////////////////// 同意 用户协议 和隐私权限
        Row(
            Modifier
                .padding(horizontal = 9.dp)
                .height(40.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = checked.value,
                onCheckedChange = { checked.value = it },
                colors = CheckboxDefaults.colors(checkedColor = C277, uncheckedColor = C9)
            )

            Text(text = "登录即同意", color = C6, fontSize = 12.sp, lineHeight = 12.sp)
            Text(
                text = "《用户协议》",
                modifier = Modifier.clickable(onClick = remember(stack) {
                    {
                        // Without a stack, the user-agreement link does not push a route. It sets
                        // the shared lceState to -4 instead.
                        if (stack != null) {
                            stack.push(PageRoute.UserProtocol)
                        } else {
                            App.vm.lceState.intValue = -4
                        }
                    }
                }),
                color = TextOrange,
                fontSize = 14.sp,
                lineHeight = 14.sp
            )
            Text(text = "和", color = C6, fontSize = 12.sp, lineHeight = 12.sp)
            Text(
                text = "《隐私协议》", modifier = Modifier.clickable(onClick = remember(stack) {
                    {
                        if (stack != null) {
                            stack.push(PageRoute.PrivacyProtocol)
                        } else {
                            // The privacy link has no lceState fallback. It opens PrivacyActivity
                            // from MainActivity.activity directly.
                            PrivacyActivity.jumpPrivacy(MainActivity.activity)
                        }
                    }
                }), color = TextOrange, fontSize = 14.sp, lineHeight = 14.sp
            )
        }




        Box(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(horizontal = 19.dp)
                .background(C277, RoundedCornerShape(24.dp))
                .clickable(onClick = remember(model) {
                    {
                        // The remembered lambda reads checked, username and password at click
                        // time, so it always sees the current input even though it is keyed only
                        // on model. An unticked box shows a toast and skips login.
                        if (checked.value) {
                            login(model, username.value, password.value)
                        } else {
                            ToastT.warning("请先阅读并勾选隐私政策和用户服务协议.")
                        }
                    }
                })
        ) {
            CenterText(text = "立即登录", color = Color.White, fontSize = 16)
        }

        Row(
            Modifier
                .centerHorizontalInParent()
                .height(40.dp), verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                text = "快速注册", modifier = Modifier
                    .clickable(onClick = remember(stack) {
                        {
                            if (stack != null) {
                                stack.push(PageRoute.Register)
                            } else {
                                // Without a stack, registration is signalled by setting lceState
                                // to -5, as the agreement link does with -4.
                                App.vm.lceState.intValue = -5
                            }
                        }
                    })
                    .padding(10.dp), color = C6, fontSize = 12.sp, lineHeight = 12.sp
            )

            // The divider and the forgot-password link are drawn only when a stack exists, because
            // ModifyPassword is reachable only by push.
            if (null != stack) {
                Space(size = 30)

                Box(
                    Modifier
                        .width(1.dp)
                        .height(12.dp)
                        .background(C9, RectangleShape)
                )
                Space(size = 30)

                Text(
                    text = "忘记密码",
                    modifier = Modifier
                        .clickable(onClick = remember(stack) {
                            {
                                stack?.push(PageRoute.ModifyPassword)
                            }
                        })
                        .padding(10.dp),
                    color = C6,
                    fontSize = 12.sp,
                    lineHeight = 12.sp
                )
            }
        }
        // Fills the remaining height below the links.
        Box(Modifier.fillMaxSize())
    }
}

/**
 * Login needs two gates beyond the checkbox. The stored "init_alert_privacy" flag must be true,
 * and both fields must be non-empty. For example, a filled username with an empty password only
 * shows a toast, and nothing is saved or sent.
 */
fun login(vm: UserViewModel, username: String, password: String) {
    val alertPrivacy = App.kv.getBoolean("init_alert_privacy", false)

    if (alertPrivacy) {
        // 进行登录逻辑

        if (username.isNotEmpty() && password.isNotEmpty()) {
            // The credentials are saved before the login request is made, whatever the outcome of
            // that request.
            saveLoginInfo(username, password)
            vm.login(username, password)
        } else {
            ToastT.warning("用户名或密码不正确")
        }
    } else {
        // This message appears whenever the stored consent flag is false or absent, even if the
        // checkbox on the page is ticked.
        ToastT.warning("由于您未同意 我们的隐私协议政策 ,您将无法使用我们的用户功能.")
    }
}
