/*
 * Two Compose screens change the login password: one confirms the old password, the other uses an
 * SMS code sent to the mobile number in the current user info. Each screen keeps its inputs in
 * remembered mutable state and checks them only when the confirm button is tapped, then calls
 * UserViewModel. On success the callback runs forgetLoginPassword, logs out with vm.unLogin and
 * replaces the current route with Login; on failure it shows the message as a toast. PasswordItem
 * is a stateless labelled row that the first screen uses three times. On both screens the title
 * bar's back action pops the BackStack.
 */
package com.generic.sa.page.user.v

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.generic.sa.App
import com.generic.sa.ext.toastShort
import com.generic.sa.page.user.m.forgetLoginPassword
import com.generic.sa.page.user.m.mobile
import com.generic.sa.page.user.vm.UserViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.CustomText
import com.generic.sa.ui.components.EditField
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.Input
import com.generic.sa.ui.components.RoundedBox
import com.generic.sa.ui.components.RoundedCornerButtonSolid
import com.generic.sa.ui.components.RoundedFullCornerGradientButton
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.CF8
import com.generic.sa.ui.theme.RS10
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

/**
 * Password change that confirms the old password. It takes the back stack for navigation and a
 * view model that defaults to the Compose-scoped one.
 */
@Composable
fun ModifyPasswordPage(bs: BackStack<PageRoute>, vm: UserViewModel = viewModel()) {

    // Each field value is held with remember, so it lasts across recompositions. It is not kept in
    // saved instance state, so it is lost when the screen is rebuilt, for example after a
    // configuration change.
    val oldPwd = remember {
        mutableStateOf("")
    }
    val newPwd = remember {
        mutableStateOf("")
    }
    val againPwd = remember {
        mutableStateOf("")
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(CF3), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        StatusBar()

        CommonTitleBar(title = "修改登录密码") {
            bs.pop()
        }

        // This white rounded card holds the three password rows, with HLine dividers between them.
        // The padding comes before the background, so the card sits 15dp inside the screen edges.
        Column(Modifier
            .fillMaxWidth()
            .padding(15.dp)
            .background(WHITE, RS10, )
            .wrapContentHeight(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
            PasswordItem(label = "旧密码", hint = "请输入旧密码", pwd =  oldPwd.value, cb = {
                oldPwd.value=it
            })
            HLine()
            PasswordItem(label = "新密码", hint = "请输入新密码", pwd =  newPwd.value, cb = {
                newPwd.value = it
            })
            HLine()
            // The confirmation row has the same label as the row above and differs only in its
            // hint. It writes to againPwd, which the handler compares with newPwd.
            PasswordItem(label = "新密码", hint = "请再次输入新密码", pwd =  againPwd.value, cb = {
                againPwd.value = it
            })
        }

        Space(12)


        Box(modifier = Modifier.padding(horizontal = 15.dp)){
            // The checks run in order, and the first one that fails shows its toast and returns.
            // The view model is called only after all four checks pass.
            RoundedFullCornerGradientButton(height = 42, 21, color1 = Color(0XFFFFB029), color2 = Color(0XFFFF8000), text = "确认修改", 14, fontColor = WHITE, FontWeight.Bold) {

                // The check rejects five characters or fewer, so at least six are needed. For
                // example, "12345" fails and "123456" passes. This screen sets no upper limit.
                if (oldPwd.value.isNullOrEmpty() || oldPwd.value.length <= 5) {
                    toastShort("请输入正确的原密码")
                    return@RoundedFullCornerGradientButton
                }

                if (newPwd.value.isNullOrEmpty() || newPwd.value.length <= 5) {
                    toastShort("请输入正确的新密码")
                    return@RoundedFullCornerGradientButton
                }

                // This check shows the same toast as the new-password check, so the user cannot
                // tell which of the two fields was too short.
                if (againPwd.value.isNullOrEmpty() || againPwd.value.length <= 5) {
                    toastShort("请输入正确的新密码")
                    return@RoundedFullCornerGradientButton
                }

                // The match check runs only after both fields have passed the length check. For
                // example, "123456" against "1234567" reaches this check and fails here.
                if (againPwd.value != newPwd.value) {
                    toastShort("两次输入的新密码不一致")
                    return@RoundedFullCornerGradientButton
                }

                vm.modifyPasswordByRawPwd(oldPwd.value, newPwd.value) { success, msg ->
                    if (success) {
                        // On success the stored login password is cleared first, then the session
                        // is logged out. Then replace puts Login in place of this screen on the
                        // back stack instead of pushing Login on top of it.
                        forgetLoginPassword()
                        vm.unLogin()
                        bs.replace(PageRoute.Login)
                    } else {
                        toastShort(msg)
                    }
                }

            }
        }



    }



}

/**
 * A stateless row with a label and a masked input. It shows pwd as given and reports each edit
 * through cb, so the caller must write the new text back into its state or the field will not
 * change. Text is masked with '*', and the keyboard is set to password type with a Next action.
 */
@Composable
fun PasswordItem(label: String, hint: String, pwd: String, cb: (String) -> Unit) {

    Row(Modifier
        .fillMaxWidth()
        .height(38.dp)
        .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically){
        Text(text = label, color = C2, fontSize = 13.sp, fontWeight = FontWeight.Bold, lineHeight = 13.sp)
        Space(10)
        Input(value = pwd,
            onValueChange = cb,
            textStyle = LocalTextStyle.current.copy(
                color = C2,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 13.sp
            ),
            hint = hint, hintStyle = LocalTextStyle.current.copy(color = C9, fontSize = 12.sp, lineHeight = 12.sp),
            alignment = Alignment.CenterStart,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Next),
            visualTransformation = PasswordVisualTransformation('*')
        )
    }

}


/**
 * 通过手机号修改密码
 */
@Composable
fun ModifyPasswordPageByMobile(bs: BackStack<PageRoute>, vm: UserViewModel = viewModel()) {
    // This keeps a reference to the view model's countdown state. Because the button label reads
    // intValue during composition, each change to the countdown recomposes the label.
    val codeDown = remember {
        vm.codeDownState
    }

    // The field writes through cb into this state. It is also passed as value.
    val modifyCode = remember {
        mutableStateOf("")
    }

    val newPwd = remember {
        mutableStateOf("")
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(CF3), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        StatusBar()

        CommonTitleBar(title = "修改登录密码") {
            bs.pop()
        }

        Space(30)

        // A plain notice bar with a fixed height of 42dp, drawn with the CF8 fill and a corner
        // radius of 6.
        RoundedBox(Modifier.fillMaxWidth().padding(horizontal = 15.dp).height(42.dp), CF8, 6){
            Text(text = "为了您的账号安全，需验证用户身份", color = C2, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }


        Space(15)


        Row(Modifier
            .fillMaxWidth()
            .height(42.dp)
            .padding(horizontal = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top){
            // weight(1f) lets this box take the width left in the row after the 22-unit spacer and
            // the 96-wide button.
            RoundedBox(Modifier.weight(1f).fillMaxHeight(), CF8, 6){
                Row(Modifier.fillMaxHeight().padding(horizontal = 15.dp), horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically){
                    CustomText(text = "验证码")
                    Space(15)
                    // The field receives the state object itself and also an onValueChange that
                    // writes into it. Input is limited to six characters on a number keyboard.
                    EditField(
                        value = modifyCode,
                        modifier = Modifier.height(42.dp).weight(1f),
                        hint = "请输入验证码",
                        singleLine = true,
                        weight = FontWeight.Bold,
                        keyboardType = KeyboardType.Number,
                        onValueChange = {
                            modifyCode.value = it
                        },
                        maxLength = 6
                    )
                    Space(15)
                }

            }

            Space(22)

            // The label depends on the countdown. At zero or below it reads "获取验证码". At 45, for
            // example, it reads "验证码(45秒)". The click handler does not read the countdown.
            RoundedCornerButtonSolid(width = 96, height = 42, radius = 6, text = if (codeDown.intValue <= 0) "获取验证码" else "验证码(${codeDown.intValue}秒)") {
                // The mobile number is read from the app-wide view model's user info at the moment
                // of the tap, not from a field on this screen.
                val mobile = App.vm.userInfo.value.mobile()
                // A number of any length other than exactly 11 characters ends the tap silently,
                // with no toast and no request.
                if (mobile.isEmpty() || mobile.length != 11) {
                    return@RoundedCornerButtonSolid
                }

                // Only a failure is shown to the user. On success this screen shows nothing, and
                // the only visible change is whatever the view model does to codeDownState.
                vm.sendMessageCode(mobile, false) { success, msg ->
                    if (!success) {
                        toastShort(msg)
                    }
                }
            }
        }

        Space(15)

        Row(Modifier
            .fillMaxWidth()
            .height(42.dp)
            .padding(horizontal = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top){
            RoundedBox(Modifier.weight(1f).fillMaxHeight(), CF8, 6){
                Row(Modifier.fillMaxHeight().padding(horizontal = 15.dp), horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically){
                    CustomText(text = "新密码")
                    Space(15)
                    // Input is capped at 18 characters, masked with '*' and entered on a password
                    // keyboard. The submit check below sets the lower limit.
                    EditField(
                        value = newPwd,
                        modifier = Modifier.height(42.dp).weight(1f),
                        hint = "请输入6-18位新密码",
                        singleLine = true,
                        weight = FontWeight.Bold,
                        keyboardType = KeyboardType.Password,
                        onValueChange = {
                            newPwd.value = it
                        },
                        maxLength = 18,
                        visualTransformation = PasswordVisualTransformation('*')
                    )
                    Space(15)
                }
            }
        }

        Space(30)

        Box(modifier = Modifier.padding(horizontal = 15.dp)){
            RoundedFullCornerGradientButton(height = 42, 21, color1 = Color(0XFFFFB029), color2 = Color(0XFFFF8000), text = "确认修改", 14, fontColor = WHITE, FontWeight.Bold) {
                // Both values are read once, when the tap happens, so the checks and the request
                // use the same snapshot.
                val mobileVerifyCode = modifyCode.value
                val password = newPwd.value
                // The code is only checked for being non-empty here. Its length is capped at 6 by
                // maxLength on the field.
                if (mobileVerifyCode.isEmpty()) {
                    toastShort("请输入正确的验证码")
                    return@RoundedFullCornerGradientButton
                }


                // The accepted length is 6 to 18 characters inclusive, matching the placeholder
                // and the maxLength = 18 cap on the field. For example, 5 characters and 19 characters
                // are both rejected.
                if (password.isEmpty() || password.length <= 5 || password.length >= 19) {
                    toastShort("请输入正确的新密码")
                    return@RoundedFullCornerGradientButton
                }

                // The mobile number is read again from user info for the request. It is not
                // checked for length here, unlike in the send-code handler.
                vm.modifyPassword(mobileVerifyCode, App.vm.userInfo.value.mobile(), password) {
                    success, msg ->
                    if (success) {
                        // This is the same success sequence as the old-password screen: clear the
                        // stored password, log out, then replace this screen with Login.
                        forgetLoginPassword()
                        vm.unLogin()
                        bs.replace(PageRoute.Login)
                    } else {
                        toastShort(msg)
                    }
                }

            }
        }
    }


}
