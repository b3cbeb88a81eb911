/*
 * Builds a Compose screen where the user asks to delete their account. It shows the deletion
 * conditions, a masked password field, an agreement checkbox and a confirm button. The checkbox
 * reads a "read_delete" flag in App.kv, and this screen sets that flag to false when it first
 * composes, so the box can only be ticked once something sets the flag true again. The confirm
 * button needs the tick, then a confirmation in an AlertDialog, then a password longer than five
 * characters, before it calls UserViewModel.destroyUser. On a true result it calls deleteAccount
 * and pops the back stack; otherwise it shows the returned message as an error.
 */
package com.generic.sa.page.user.v

import android.app.AlertDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.App
import com.generic.sa.MainActivity
import com.generic.sa.PrivacyActivity
import com.generic.sa.ext.ToastT
import com.generic.sa.page.user.m.deleteAccount
import com.generic.sa.page.user.vm.UserViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.Input
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.components.VCenterStartText
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C3
import com.generic.sa.ui.theme.C9
import com.github.zsoltk.compose.router.BackStack

/**
 * Delete shows DeleteUserAccount with no back stack, so in that case the title-bar back action and
 * the pop after a successful deletion do nothing; the view model comes from the default
 * viewModel() lookup.
 */
@Composable

fun Delete() {
    DeleteUserAccount()
}

/**
 * stack is nullable and every pop goes through a safe call, so the screen also works without
 * navigation; model defaults to the ViewModel that viewModel() resolves for the current owner.
 */
@Composable
fun DeleteUserAccount(stack: BackStack<PageRoute>? = null, model: UserViewModel = viewModel()) {

    // Tick state for the agreement checkbox; remember keeps it across recompositions but drops it
    // when the screen leaves composition, so it starts unticked on each new entry.
    val agree = remember {
        mutableStateOf(false)
    }

    // Runs once on each entry to the screen, so the agreement must be read again each time;
    // PrivacyActivity sets the flag true after that.
    remember { App.kv.putBoolean("read_delete", false) }
    // Password text held across recompositions; the only check on it is its length, in the
    // dialog's confirm handler.
    val pwd = remember {
        mutableStateOf("")
    }


    Column(modifier = Modifier.fillMaxSize()) {
        StatusBar()

        // The back arrow pops the stack only when one was passed in.
        CommonTitleBar("注销账户") {
            stack?.pop()
        }


        LazyColumn(modifier = Modifier.padding(horizontal = 10.dp)) {

            item {
                Space(size = 20)
                Text(
                    "为保证您的账号安全，在您提交的注销申请生效前。须同时满足以下条件：",
                    color = C3,
                    fontSize = 13.sp,
                    lineHeight = 13.sp
                )
                Space(size = 10)

                Text(
                    "1. 账号为正常账号,非封禁账号(违规账号).",
                    color = C3,
                    fontSize = 13.sp,
                    lineHeight = 13.sp
                )
                Text(
                    "2. 7天内无修改密码,找回密码等操作的账号.",
                    color = C3,
                    fontSize = 13.sp,
                    lineHeight = 13.sp
                )


                Space(size = 10)
                Text(
                    "防止误操作，请再次确认是否要注销账号并确认注销后的影响。再此善意提醒:",
                    color = C3,
                    fontSize = 13.sp,
                    lineHeight = 13.sp
                )

                Space(size = 10)
                Text(
                    "注销账号为不可恢复操作,注销后您将无法使用该账号登录App.无法查看应用内的发帖,评论,点赞,订阅记录.",
                    color = C3,
                    fontSize = 13.sp,
                    lineHeight = 13.sp
                )

                Space(size = 10)
                Text(
                    "*申请注销后，15天内未登录即可完成示例游戏账号注销，15天内登该账号可解除注销申请,这个操作可能很快生效,不要抱着侥幸心理尝试.造成不可逆后果自负.",
                    color = C3,
                    fontSize = 13.sp,
                    lineHeight = 13.sp
                )

                Space(size = 10)


                // The field is controlled: each edit writes pwd and the shown text is read back
                // from pwd, so the two always match; the keyboard is a password type and the
                // characters are masked with '*'.
                Input(
                    pwd.value,
                    { pwd.value = it },
                    textStyle = LocalTextStyle.current.copy(
                        fontWeight = FontWeight.Bold,
                        color = C2,
                        fontSize = 13.sp,
                        lineHeight = 13.sp
                    ),
                    hint = "请输入密码",
                    hintStyle = LocalTextStyle.current.copy(
                        color = C9,
                        fontSize = 12.sp,
                        lineHeight = 12.sp
                    ),
                    alignment = Alignment.CenterStart,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Next
                    ),
                    visualTransformation = PasswordVisualTransformation(mask = '*')
                )

                Space(size = 10)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Checking is only allowed after the agreement has been opened
                    Checkbox(checked = agree.value, onCheckedChange = {

                        if (it) {
                            // A tick is accepted only while the read flag is true, and otherwise a
                            // warning is shown and the box stays clear. A clear is always taken.
                            if (App.kv.getBoolean("read_delete", false)) {
                                agree.value = it
                            } else {
                                ToastT.warning("请先阅读《注销协议》")
                            }
                        } else agree.value = false
                    })
                    VCenterStartText(Modifier, "我已阅读并同意", C3, 14)
                    // Tapping the agreement title calls PrivacyActivity.jumpPolicy with
                    // MainActivity.activity and true. The flag is read again on each tap of the
                    // checkbox, so after returning from that page a tick can succeed without any
                    // recomposition.
                    VCenterStartText(
                        modifier = Modifier.clickable {
                            PrivacyActivity.jumpPolicy(
                                MainActivity.activity,
                                true
                            )
                        },
                        text = "《注销协议》", color = C3, 14,
                        fontWeight = FontWeight.SemiBold
                    )
                }

                // The checks run in a fixed order: first the tick, with a warning toast if it is
                // missing, then the dialog. setCancelable(false) stops the back key and outside
                // touches from closing the dialog, so the user must press one of its buttons.
                Button(
                    onClick = {

                        if (agree.value) {
                            AlertDialog.Builder(MainActivity.activity)
                                .setTitle("确认删除")
                                .setMessage("请确定您已经过深思熟虑,此操作一旦生效,将无法恢复.")
                                .setNeutralButton("我确认") { dialog, _ ->
                                    if (pwd.value.length > 5) {
                                        // On a true result this shows msg as a success toast,
                                        // calls deleteAccount(), and pops back to the previous
                                        // page. Any other result shows msg as an error and the
                                        // user stays on this screen.
                                        model.destroyUser(pwd.value) { res, msg ->
                                            if (res) {
                                                ToastT.success(msg)
                                                deleteAccount()
                                                stack?.pop()
                                                return@destroyUser
                                            }
                                            ToastT.error(msg)
                                        }
                                        dialog.dismiss()
                                        return@setNeutralButton
                                    }

                                    ToastT.warning("请输入正确的密码")
                                }
                                .setNegativeButton("再想想") { dialog, _ ->
                                    dialog.dismiss()
                                }
                                .setCancelable(false)
                                .create().show()
                            return@Button
                        }

                        ToastT.warning("请先勾选 我已阅读并同意《注销协议》")
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                ) {
                    Text("确认注销")
                }
                Space(size = 10)
            }
        }
    }

}
