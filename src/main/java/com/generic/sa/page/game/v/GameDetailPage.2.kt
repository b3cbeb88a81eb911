package com.generic.sa.page.game.v

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri

import com.generic.sa.App
import com.generic.sa.net.DVM
import com.generic.sa.net.DownloadStatus
import com.generic.sa.page.main.game.m.GameData
import com.generic.sa.page.main.game.vm.GameViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.BottomSheetPage
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.RoundedFullCornerGradientButton
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.theme.CF8
import com.generic.sa.utils.EncryptUtil
import com.github.zsoltk.compose.router.BackStack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun GameDetailPage(stack: BackStack<PageRoute>) {
    val viewModel = remember { GameViewModel() }
    val scope = rememberCoroutineScope()
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
    ) {
        // The sheet may only be Hidden or fully Expanded, because any change to HalfExpanded is
        // refused.
        it != ModalBottomSheetValue.HalfExpanded
    }

    val dvm = remember { DVM.get() }
    val progressState = remember { mutableFloatStateOf(0F) }
    val dataState: MutableState<GameData?> = remember { mutableStateOf(null) }
    val nameState: MutableState<String> = remember { mutableStateOf("") }

    // Suspends for as long as the flow emits and only returns through the caught exception. Only
    // the first entry whose status tuple starts with md5 is applied.
    suspend fun getDownloadProgress(md5: String) {
        try {
            dvm.downloadLink.collect {
                it.filter { it.value.first == md5 }.run {
                    if (isNotEmpty()) {
                        entries.first().apply {
                            value.let { status ->
                                when (status.second) {
                                    DownloadStatus.READY -> {
                                        "分析中...".run {
                                            nameState.value = this
                                        }
                                    }

                                    DownloadStatus.FAIL -> {
                                        "下载失败".run {
                                            nameState.value = this
                                        }
                                    }

                                    DownloadStatus.DOWNLOADING -> {
                                        // In the DOWNLOADING state, the third tuple element is
                                        // written straight into the bar fill fraction.
                                        status.third.apply {
                                            progressState.floatValue = this
                                        }
                                    }

                                    DownloadStatus.PROGRESS_FINISH -> {
                                        "下载完成".run {
                                            nameState.value = this
                                        }
                                        // Resetting progress to 0 makes the button gradient opaque
                                        // again, so the "下载完成" label is drawn over a solid button.
                                        progressState.floatValue = 0F
                                        // Either branch leaves the map holding the latest Uri from
                                        // the fourth tuple element for this md5.
                                        if (!App.gameInstallLink.containsKey(md5))
                                            App.gameInstallLink[md5] = status.fourth.toUri()
                                        else
                                            App.gameInstallLink.replace(md5, status.fourth.toUri())
                                    }

                                    DownloadStatus.PROGRESS_INIT -> {}
                                    DownloadStatus.PROGRESS_INTERRUPT -> {
                                        "开始下载".run {
                                            nameState.value = this
                                        }
                                    }

                                    DownloadStatus.PROGRESS_WAIT -> {
                                        "等待下载".run {
                                            nameState.value = this
                                        }
                                    }

                                    else -> {}
                                }
                            }
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    // Reads dataState only when the effect starts. If the other effect has not yet filled it, the
    // key passed in comes from the `?: ""` fallback rather than the game's URL.
    LaunchedEffect(DVM.get().downloadLink) {
        getDownloadProgress(dataState.value?.let {
            // The URL goes through EncryptUtil.encrypt so it is compared in the same form as the
            // first element of each status tuple.
            EncryptUtil.encrypt(
                it.gameDownloadUrl ?: ""
            )
        } ?: "")
    }


    // Restarts whenever a different download URL is shown. The label, progress and data are reset
    // before collection begins, so state from the previous game is not carried over.
    LaunchedEffect(key1 = PageRoute.GameDetail.info?.downloadurl) {
        nameState.value = "免费领号"
        progressState.floatValue = 0F
        dataState.value = PageRoute.GameDetail.info
        if (PageRoute.GameDetail.info?.gameDownloadUrl != null) {
            // getDownloadProgress does not return while collecting, so any code added after this
            // call inside the effect would not run.
            getDownloadProgress(PageRoute.GameDetail.info?.gameDownloadUrl.let {
                EncryptUtil.encrypt(
                    it ?: ""
                )
            })
        }

    }

    BottomSheetPage(
        state = bottomSheetState,
        content = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = CF8),
            ) {
                Column(
                    modifier = Modifier
                        .weight(1F)
                        .verticalScroll(state = rememberScrollState()),
                ) {
                    StatusBar()
                    CommonTitleBar(
                        title = "商品详情",
                        onBack = {
                            stack.pop()
                        }
                    )
                    HLine()
                    GameDetailTop(
                        stack = stack,
                        viewModel,
                        scope,
                        bottomSheetState,
                        PageRoute.GameDetail.info?.gameid ?: -1
                    )
                    GameDetailInfo(stack, viewModel)
                    Space(hight = 15)
                }
                // Box stacks its children, so the progress bar is drawn first and the button is
                // drawn on top of it.
                Box(modifier = Modifier.padding(15.dp).height(42.dp)) {
                    CustomProgressBar(
                        modifier = Modifier.fillMaxWidth().height(42.dp),
                        trackColor = Color.LightGray,
                        barColor = Color(0xFFFFAF27),
                        progress = progressState.floatValue
                    )
                    // Values below 2 show the claim button. Any other value shows the download
                    // button with live status text.
                    if (App.downloadControl.value < 2) {
                        RoundedFullCornerGradientButton(
                            height = 42,
                            text = "免费领号",
                            onClick = {
                                freeClaimAction(scope = this, stack = stack, model = viewModel)
                            }
                        )
                    } else {
                        // Register the download with the download manager once the game data is known
                        if (!dataState.value?.gameDownloadUrl.isNullOrEmpty()
                            && (dataState.value?.gameid ?: 0) > 0
                        ) {
                            // This call sits in the composition body, so it repeats on every
                            // recomposition while the guard holds, including each progress update.
                            dvm.ready(
                                (dataState.value?.gameid ?: 0).toString(),
                                dataState.value?.gameDownloadUrl ?: ""
                            )
                        }
                        // While progress is above 0 both gradient ends are transparent, so the bar
                        // underneath stays visible through the button.
                        RoundedFullCornerGradientButton(
                            height = 42,
                            startColor = if (progressState.floatValue > 0F) {
                                Color.Transparent
                            } else {
                                Color(0xFFFFAF27)
                            },
                            endColor = if (progressState.floatValue > 0F) {
                                Color.Transparent
                            } else {
                                Color(0xFFFFAF27)
                            },
                            text = nameState.value,
                            onClick = {
                                downloadAction(dvm, this, dataState = dataState, model = viewModel, stack = stack)
                            }
                        )
                    }
                }
            }
        },
        content2 = {
            GameDetailContent(
                viewModel,
            ) {
                // show() is a suspend function, so it is launched from the composition scope
                // rather than called inside the callback.
                scope.launch {
                    bottomSheetState.show()
                }
            }
        }
    )
}

@Composable
fun GameDetailContent(
    model: GameViewModel,
    showCamera: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize().background(Color.White)) {
        gotoBack(showCamera, model.showCameraPopup.value, enlargeUpload = {
            model.cameraPopup()
        })
    }
}

@Composable
fun GameDetailTop(
    stack: BackStack<PageRoute>,
    model: GameViewModel,
    scope: CoroutineScope,
    bottomSheetState: ModalBottomSheetState,
    gameId: Int,
) {

}

@Composable
fun GameDetailInfo(
    stack: BackStack<PageRoute>,
    model: GameViewModel,
) {

}

@Composable fun CustomProgressBar(modifier: Modifier, trackColor: Color, barColor: Color, progress: Float) {
    Canvas(
        modifier = modifier,
    ) {
        drawRoundRect(color = trackColor, size = this.size, cornerRadius = androidx.compose.ui.geometry.CornerRadius(25.dp.toPx()))
        // progress scales the bar width directly: 0.4 on a 300 px track fills 120 px. No clamping
        // is applied.
        drawRoundRect(color =  barColor, size = Size(progress * this.size.width, this.size.height), cornerRadius = androidx.compose.ui.geometry.CornerRadius(25.dp.toPx()))
    }
}

fun freeClaimAction(scope: BoxScope, stack: BackStack<PageRoute>, model: GameViewModel) {

}

fun downloadAction(dvm: DVM, scope: BoxScope, dataState: MutableState<GameData?>, model: GameViewModel, stack: BackStack<PageRoute>) {

}
