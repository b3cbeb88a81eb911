package com.generic.sa.page.game.v

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.lifecycle.viewmodel.compose.viewModel

import com.generic.sa.App
import com.generic.sa.net.DVM
import com.generic.sa.page.main.game.vm.GameViewModel
import com.generic.sa.page.user.m.checkRealSigner
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.dialogs.ShowBottomDialog
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

@Composable
fun GameDetailPage(
    bs: BackStack<PageRoute>,
    vm: GameViewModel = viewModel(),
    dvm: DVM = viewModel()
) {
    // Keeps the view model's own state object, so writing false here hides the dialog for every
    // reader of vm.realState.
    val realState = remember { vm.realState }

    //底部面板的引用
    val bottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)

    //rememberCoroutineScope() 的主要作用是提供一个生命周期感知的协程作用域，专门为 Composable 函数服务。
    val scope = rememberCoroutineScope()

    // Remembered once, so the page keeps reading the same object that gameDetail fills in later.
    val gameData = remember {
        vm.gameData
    }

    val progress = remember {
        dvm.progressState
    }

    val text = remember {
        dvm.textState
    }

    // The first lambda fills the bottom sheet and the second is the page body. Both get the same
    // sheet state and scope, so the body can open the sheet and the sheet can hide itself.
    ShowBottomDialog(bottomSheetState, {
        GameDetailSheet(vm, scope, bottomSheetState)
    }, {
        GameDetailContent(
            bs,
            vm,
            scope,
            bottomSheetState,
            dvm,
            progress,
            gameData,
            text
        )
    })

    // Back press and outside taps are both disabled, so the button below is the only way to close
    // this dialog; it clears the same state as onDismissRequest.
    if (realState.value) {
        // 温馨提示对话框，居中展示
        Dialog(
            onDismissRequest = { realState.value = false },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                securePolicy = SecureFlagPolicy.SecureOff,
                usePlatformDefaultWidth = false
            )
        ) {
            // Platform default width is off, so this full-size Box spans the window and centers
            // the card; the card then takes 74% of that width.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth(0.74f)
                        .wrapContentHeight()
                        .background(
                            color = WHITE,
                            shape = RoundedCornerShape(12.dp)
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "温馨提示",
                        modifier = Modifier
                            .padding(
                                vertical = 16.dp,
                                horizontal = 0.dp
                            ),
                        color = Color(0xFFFF7043),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )

                    // 分割线
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(0.5.dp)
                            .background(Color.LightGray)
                    )

                    Text(
                        modifier = Modifier
                            .padding(
                                16.dp
                            )
                            .run {
                                // This padding comes after the uniform 16dp, so the top gap adds
                                // up to 32dp while the other sides stay at 16dp.
                                padding(top = 16.dp)
                            },
                        text = "为响应国家法律法规要求与保护未成年人身心健康, 本平台不对未成年人提供租号服务",
                        fontSize = 14.sp,
                        color = Color.DarkGray,
                        lineHeight = 22.sp
                    )

                    // When this check returns true, the underage message is shown; otherwise the
                    // message asks the user to finish real-name verification first.
                    if (App.vm.userInfo.value.checkRealSigner()) {
                        Text(
                            modifier = Modifier
                                .padding(
                                    horizontal = 16.dp
                                ),
                            text = "抱歉 , 您还未成年 , 请成年后再使用本App 进行兑换 . 谢谢您的理解 .",
                            fontSize = 14.sp,
                            color = Color(0xFF000000),
                            lineHeight = 22.sp,
                        )
                    } else {
                        Text(
                            modifier = Modifier
                                .padding(
                                    horizontal = 16.dp
                                ),
                            text = "您当前还未实名认证, 请先 在 我的 - 实名认证 完成 实名认证操作 , 再进行兑换 .",
                            fontSize = 14.sp,
                            color = Color(0xFFF06292),
                            lineHeight = 22.sp,
                        )
                    }
                    // 分割线
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 32.dp)
                            .height(0.5.dp)
                            .background(Color.LightGray)
                    )

                    // 按钮区 - 淡色
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                            .clickable {
                                realState.value = false
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "我知道了",
                            color = Color(0xFFBA68C8),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }
    }

    // The constant key runs this only once while the page stays in composition, not on every
    // recomposition. A missing route info or gameid falls back to 0.
    LaunchedEffect(1) {
        vm.gameDetail(PageRoute.GameDetail.info?.gameid ?: 0)
    }
}
