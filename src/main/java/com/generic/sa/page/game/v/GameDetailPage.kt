/*
 * Shows a game's detail screen: a scrolling body with the game's header, account details and
 * screenshots, and a fixed bottom button that either claims an account or drives a download with a
 * progress bar. GameDetailPage takes the state holders from GameViewModel and DownloadViewModel
 * and hands them to the modal sheet host. The sheet shows the game introduction and the page layer
 * shows the body. A centred dialog appears while vm.realState is true. A LaunchedEffect asks
 * vm.gameDetail for the data using the gameid from PageRoute.GameDetail.info, and the screen
 * recomposes when gameData fills. Download statuses from dvm.downloadLink are matched by an
 * encrypted URL key and written into the label and progress states that the button and
 * CustomProgressBar read. App.downloadControl picks the mode: below 2 the button claims, and at 2
 * or above it downloads.
 */
package com.generic.sa.page.game.v

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.net.toUri
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.App
import com.generic.sa.R
import com.generic.sa.ext.parseTime
import com.generic.sa.ext.toastShort
import com.generic.sa.net.DownloadViewModel
import com.generic.sa.net.DownloadStatus
import com.generic.sa.page.card.v.CardSectionTitle
import com.generic.sa.page.main.game.m.GameData
import com.generic.sa.page.main.game.vm.GameViewModel
import com.generic.sa.page.user.m.checkIsYoung
import com.generic.sa.page.user.m.checkRealSigner
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jump
import com.generic.sa.ui.components.CenterBox
import com.generic.sa.ui.components.CenterText
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.RoundedFullCornerGradientButton
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.dialogs.ShowBottomDialog
import com.generic.sa.ui.image.NetworkImage
import com.generic.sa.ui.image.NetworkImageIcon
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C8
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.CF8
import com.generic.sa.ui.theme.RS10
import com.generic.sa.ui.theme.WHITE
import com.generic.sa.utils.EncryptUtil
import com.github.zsoltk.compose.router.BackStack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun GameDetailPage(
    bs: BackStack<PageRoute>,
    vm: GameViewModel = viewModel(),
    dvm: DownloadViewModel = viewModel()
) {
    // The remembered object is the view model's own MutableState, so exchange setting
    // model.realState.value = true opens the dialog below, and the dialog's own handlers set it
    // back to false.
    val realState = remember { vm.realState }

    //底部面板的引用
    val bottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)

    //rememberCoroutineScope() 的主要作用是提供一个生命周期感知的协程作用域，专门为 Composable 函数服务。
    val scope = rememberCoroutineScope()

    // gameData, progress and text are the view models' state holders rather than snapshots of
    // their values, so GameDetailContent can both read and write them and every write recomposes
    // the readers.
    val gameData = remember {
        vm.gameData
    }

    val progress = remember {
        dvm.progressState
    }

    val text = remember {
        dvm.textState
    }

    // The sheet content comes first and the page content second. Both share bottomSheetState, so
    // GameDetailTop's intro entry can show the sheet and the sheet's close icon can hide it.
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

    // Back presses and outside taps are disabled, so the dialog closes only through
    // onDismissRequest or the button at the bottom, and both clear realState.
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

                    // padding(16.dp) applies first and run adds another 16dp on top, so the text
                    // sits 32dp below the divider and 16dp from the other edges.
                    Text(
                        modifier = Modifier
                            .padding(
                                16.dp
                            )
                            .run {
                                padding(top = 16.dp)
                            },
                        text = "为响应国家法律法规要求与保护未成年人身心健康, 本平台不对未成年人提供租号服务",
                        fontSize = 14.sp,
                        color = Color.DarkGray,
                        lineHeight = 22.sp
                    )

                    // The message depends only on checkRealSigner: when it returns true the first
                    // text shows, otherwise the second. The dialog itself opens when exchange
                    // finds checkIsYoung false.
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
                                // Clearing the shared flag removes the Dialog from composition on
                                // the next recomposition.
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

    // The constant key runs the fetch once each time the page enters composition. If the route
    // carries no info, the id falls back to 0.
    LaunchedEffect(1) {
        vm.gameDetail(PageRoute.GameDetail.info?.gameid ?: 0)
    }
}

// The intro sheet; its close icon hides the sheet.
@Composable
fun GameDetailSheet(vm: GameViewModel, scope: CoroutineScope, sheetState: ModalBottomSheetState) {
    // Reuses the two-argument GameDetailContent overload as the sheet body. Hiding is a suspend
    // call, so the close click launches it in the page's coroutine scope.
    GameDetailContent(vm) {
        scope.launch { hideBottomSheet(sheetState) }
    }
}

// The page body: title bar, top, info, and the claim or download button over its progress bar.
@Composable
fun GameDetailContent(
    stack: BackStack<PageRoute>,
    viewModel: GameViewModel,
    scope: CoroutineScope,
    bottomSheetState: ModalBottomSheetState,
    dvm: DownloadViewModel,
    progressState: MutableFloatState,
    dataState: MutableState<GameData?>,
    nameState: MutableState<String>,
) {
    // Suspends for as long as the calling effect runs, collecting every map that dvm.downloadLink
    // emits. Only entries whose value.first equals md5 are considered, and value.second selects
    // which state to update. Any exception ends collection without effect on the UI.
    suspend fun getDownloadProgress(md5: String) {
        try {
            dvm.downloadLink.collect {
                // When several entries match, only the first is used. An emission with no match
                // changes nothing.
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

                                    // Only the progress moves here and the label keeps whatever an
                                    // earlier status set. CustomProgressBar draws only when this
                                    // value lies in (0, 1].
                                    DownloadStatus.DOWNLOADING -> {
                                        status.third.apply {
                                            progressState.floatValue = this
                                        }
                                    }

                                    // Finishing sets the label and resets progress to 0. This
                                    // hides the bar and makes the button's gradient opaque again.
                                    // The Uri made from status.fourth is stored in
                                    // App.gameInstallLink under md5, and both branches below leave
                                    // md5 mapped to that new Uri.
                                    DownloadStatus.PROGRESS_FINISH -> {
                                        "下载完成".run {
                                            nameState.value = this
                                        }
                                        progressState.floatValue = 0F
                                        if (!App.gameInstallLink.containsKey(md5))
                                            App.gameInstallLink[md5] = status.fourth.toUri()
                                        else
                                            App.gameInstallLink.replace(md5, status.fourth.toUri())
                                    }

                                    // PROGRESS_INIT and any status not listed leave the label and
                                    // progress untouched.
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

    // Reads dataState only when the effect starts. If gameDetail has not yet filled it, the
    // key passed in comes from the `?: ""` fallback rather than the game's URL.
    LaunchedEffect(DownloadViewModel.get().downloadLink) {
        // The key is EncryptUtil.encrypt of the game's URL, which the filter compares with each
        // entry's value.first. The effect is keyed on the flow object, so it restarts only when
        // that object changes, not when dataState later fills.
        getDownloadProgress(dataState.value?.let {
            EncryptUtil.encrypt(
                it.gameDownloadUrl ?: ""
            )
        } ?: "")
    }


    // Restarts whenever a different download URL is shown. The label and progress are reset
    // before collection begins, so state from the previous game is not carried over.
    LaunchedEffect(key1 = PageRoute.GameDetail.info?.gameDownloadUrl) {
        nameState.value = "免费领号"
        progressState.floatValue = 0F
        // Collection starts only when the route info has a URL, and this collector takes its key
        // from the route info rather than from dataState.
        if (PageRoute.GameDetail.info?.gameDownloadUrl != null) {
            getDownloadProgress(PageRoute.GameDetail.info?.gameDownloadUrl.let {
                EncryptUtil.encrypt(
                    it ?: ""
                )
            })
        }

    }

    // The inner column is weighted 1F and takes all the height left over, which keeps the button
    // box pinned at the bottom while the body scrolls.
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
                click = {
                    stack.pop()
                }
            )
            HLine()
            GameDetailTop(
                stack = stack,
                viewModel,
                scope,
                bottomSheetState,
                PageRoute.GameDetail.info?.gameid?.toInt() ?: -1
            )
            GameDetailInfo(stack, viewModel)
            Space(size = 15)
        }
        // The Box stacks the button over the progress bar. Once progress is above 0 the button's
        // colours turn transparent, so the orange fill shows through with the label on top.
        Box(modifier = Modifier.padding(15.dp).height(42.dp)) {
            CustomProgressBar(
                modifier = Modifier.fillMaxWidth().height(42.dp),
                bgColor = Color.LightGray,
                fgColor = Color(0xFFFFAF27),
                progress = progressState.floatValue
            )
            // App.downloadControl values below 2 give the claim button. Any higher value gives the
            // download button, whose label comes from nameState.
            if (App.downloadControl.value < 2) {
                RoundedFullCornerGradientButton(
                    height = 42,
                    text = "免费领号",
                    action = {
                        exchange(scope = this, stack = stack, model = viewModel)
                    }
                )
            } else {
                // Register the download with the download manager once the game data is known
                if (!dataState.value?.gameDownloadUrl.isNullOrEmpty()
                    && (dataState.value?.gameid ?: 0) > 0
                ) {
                    // The call sits in the composable body, so it runs again on every
                    // recomposition of this branch while the game has a non-empty URL and a
                    // positive id. Each progress update causes such a recomposition.
                    dvm.ready(
                        (dataState.value?.gameid ?: 0).toString(),
                        dataState.value?.gameDownloadUrl ?: ""
                    )
                }
                RoundedFullCornerGradientButton(
                    height = 42,
                    color1 = if (progressState.floatValue > 0F) {
                        Color.Transparent
                    } else {
                        Color(0xFFFFAF27)
                    },
                    color2 = if (progressState.floatValue > 0F) {
                        Color.Transparent
                    } else {
                        Color(0xFFFFAF27)
                    },
                    text = nameState.value,
                    action = {
                        download(dvm, this, info = dataState, model = viewModel, stack = stack)
                    }
                )
            }
        }
    }
}

// Click handlers for the exchange and download actions, plus a composable progress bar.
private fun exchange(scope: BoxScope, stack: BackStack<PageRoute>, model: GameViewModel) {
    // Without a logged-in user the click only opens the Login route.
    if (App.vm.userInfo.value == null) {
        jump(stack, PageRoute.Login)
        return
    }
    val info = PageRoute.GameDetail.info
    if (info == null) {
        toastShort("领取失败")
        return
    }
    // When checkIsYoung returns true the claim proceeds. Otherwise realState is set and the dialog
    // above opens instead.
    if (App.vm.userInfo.value.checkIsYoung()) {
        // Missing id, integral and intro fall back to 0, 0 and "". The callback gets a Boolean: on
        // false nothing happens, and on true the loaded gameData is handed to GameAccountOk and
        // that route is pushed. Nothing is pushed if gameData is null.
        model.exchange(
            info.gameid ?: 0,
            info.integral ?: 0,
            info.intro ?: ""
        ) {
            if (!it) {
                return@exchange
            }
            model.gameData.value?.let {
                PageRoute.GameAccountOk.game = it
                stack.push(PageRoute.GameAccountOk)
            }
        }
    } else {
        model.realState.value = true
    }
}

private fun download(
    dVM: DownloadViewModel,
    scope: BoxScope,
    info: MutableState<GameData?>,
    model: GameViewModel,
    stack: BackStack<PageRoute>
) {
    // In download mode a non-blank URL from the shared data state starts dVM.download, using id 0
    // if none is set. The function returns here in every download-mode case.
    if (App.downloadControl.value >= 2) {
        val url = info.value?.gameDownloadUrl ?: ""
        val gameId = info.value?.gameid ?: 0
        // Only start a download when a usable URL is present
        if (url.isNotBlank()) {
            dVM.download(gameId, url)
        }
        return
    }
    // Below download mode it runs the same claim call and navigation as exchange, without the
    // login or checkIsYoung checks.
    val gameInfo = PageRoute.GameDetail.info
    if (gameInfo == null) {
        toastShort("兑换失败")
        return
    }
    model.exchange(
        gameInfo.gameid ?: 0,
        gameInfo.integral ?: 0,
        gameInfo.intro ?: ""
    ) {
        if (!it) {
            return@exchange
        }
        model.gameData.value?.let {
            PageRoute.GameAccountOk.game = it
            stack.push(PageRoute.GameAccountOk)
        }
    }
}


@Composable
fun CustomProgressBar(
    modifier: Modifier,
    bgColor: Color,
    fgColor: Color,
    progress: Float
) {
    // Nothing is drawn unless 0 < progress ≤ 1. The two boxes split the row by weight: at 0.25 the
    // weights are 25 and 75, so the fill takes a quarter of the width.
    if (progress > 0 && progress <= 1) {
        Row(
            modifier = modifier.background(bgColor, RoundedCornerShape(50)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = modifier
                    .weight(progress * 100)
                    .fillMaxHeight()
                    .background(fgColor, RoundedCornerShape(50))
            ) {}
            // At progress 1 the remainder would have weight 0, which Compose's weight rejects, so
            // the fill box alone takes the row.
            if (progress < 1) {
                Box(
                    modifier = modifier
                        .weight((1 - progress) * 100)
                        .fillMaxHeight()
                ) {}
            }
        }
    }
}

// Draws a grey track and an orange fill covering the given fraction of it,
// both inset by pad on each side.
@Composable
fun Progressbar(
    modifier: Modifier = Modifier,
    value: Float,
    pad: Float
) {
    // Both lines are drawn at y = 0 with a 48px round-capped stroke. The fill ends at pad + (width
    // − 2·pad)·value: with width 300, pad 24 and value 0.5 it runs from 24 to 150, while the track
    // runs to 276.
    Canvas(modifier = modifier) {
        drawLine(
            color = Color.DarkGray,
            start = Offset(pad, 0f),
            end = Offset(size.width - pad, 0f),
            strokeWidth = 48F,
            cap = StrokeCap.Round
        )
        drawLine(
            color = Color(0xFFFFAF27),
            start = Offset(pad, 0f),
            end = Offset(pad + ((size.width - 2 * pad) * value), 0f),
            strokeWidth = 48F,
            cap = StrokeCap.Round
        )
    }
}

@Composable
fun GameDetailContent(
    vm: GameViewModel,
    click: () -> Unit
) {
    // Reads the same gameData holder as the page, so the sheet shows the description once
    // gameDetail has loaded it, and an empty string before.
    val gameData = remember { vm.gameData }
    Column {
        //Header
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp),
            contentAlignment = Alignment.CenterEnd
        ) {
            CenterText(
                modifier = Modifier
                    .fillMaxSize(),
                text = "游戏介绍",
                color = C2,
                fontSize = 17,
                fontWeight = FontWeight.Bold
            )

            // The 48dp size minus 10dp padding leaves a 28dp icon inside a larger tap area. Its
            // click runs the caller's lambda, which for the sheet hides it.
            Image(
                painter = painterResource(id = R.mipmap.close),
                contentDescription = "",
                modifier = Modifier
                    .size(48.dp)
                    .padding(10.dp)
                    .clickable { click() }
            )
        }

        //Content
        Box(
            modifier = Modifier.padding(15.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The first-line indent of 26sp equals two characters at the 13sp font size.
            Text(
                text = gameData.value?.gameDescription ?: "",
                color = C2,
                fontSize = 13.sp,
                lineHeight = 13.sp,
                style = TextStyle(textIndent = TextIndent(firstLine = 26.sp))
            )
        }
    }
}

// Top section of the game detail page: the game icon, name, size and genre,
// the promotion tags, the introduction entry and the coupon entry.
@Composable
fun GameDetailTop(stack: BackStack<PageRoute>, model: GameViewModel, scope: CoroutineScope, state: ModalBottomSheetState, gameId: Int = -1) {
    // Delegating with by reads gameData's value, so the header recomposes as soon as the view
    // model fills it.
    val game by remember { model.gameData }
    Column(
        modifier = Modifier.fillMaxWidth().background(WHITE).padding(15.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(modifier = Modifier.fillMaxWidth().height(66.dp),verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            NetworkImageIcon(url = game?.gameicon ?: "", modifier = Modifier.size(66.dp))
            Space(8)
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // For a null name, toString produces the text "null" rather than an empty string.
                val text = game?.gamename.toString()

                Text(text = text, color = C2, fontSize = 15.sp, fontWeight = FontWeight.Bold, lineHeight = 15.sp)

                Space(4)

                // These defaults show until data arrives, giving for example "99MB | 角色·魔幻". Once
                // loaded, the clientSize string is followed by "MB".
                val clientSize = game?.clientSize ?: "99"
                val genreStr = game?.genreStr ?: "角色·魔幻"
                Text(text = "$clientSize" + "MB | $genreStr", color = C8, fontSize = 12.sp, lineHeight = 12.sp)

                Space(6)
                Row {
                    TextTag("官方渠道", Color(0xFF60A7FF))
                    Space(4)
                    TextTag("急速发货", Color(0xFFFCAF14))
                    Space(4)
                    TextTag("每日领券", Color(0xFF9555FF))
                }
            }
        }

        Space(15)

        // The intro strip has a fixed 210×24dp size. Only its right-hand part is clickable, and
        // the click launches state.show() in the page scope to open the sheet.
        Row(modifier = Modifier.size(210.dp, 24.dp).background(Color(0xFFFF8D2C), RoundedCornerShape(4.dp)).padding(1.dp),verticalAlignment = Alignment.CenterVertically,horizontalArrangement = Arrangement.Center){
            Space(8)
            Text(text = "游戏介绍", color = WHITE, fontSize = 12.sp, lineHeight = 12.sp)
            Space(9)
            Box(
                modifier = Modifier
                    .height(22.dp)
                    .weight(1f)
                    .background(Color(0xFFFFF0D9),  RoundedCornerShape(topStart = 0f, topEnd = 4f, bottomEnd = 4f, bottomStart = 0f))
                    .clickable { scope.launch { state.show() } }
                    .padding(horizontal = 8.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                CenterText(text = "点击查看游戏介绍 > ", color = Color(0xFFFF9100))
            }
        }

        // The coupon row appears only for amounts above 0. Its click stores gameId with setGameId
        // before pushing GameCouponList, so the list route reads the id that was just set.
        val couponAmount = game?.couponAmount ?: 0
        if (couponAmount > 0) {
            Space(17)
            Row(modifier = Modifier.height(32.dp).clickable{
                if (gameId > 0) {
                    PageRoute.GameCouponList.setGameId(gameId)
                    stack.push(PageRoute.GameCouponList)
                }
            }.background(color = Color(0xFFFF4669), shape = RoundedCornerShape(6.dp)),verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start){
                CenterText(modifier = Modifier.width(72.dp).padding(horizontal = 12.dp), text = "优惠券", color = WHITE, fontSize = 14, fontWeight = FontWeight.Bold)
                ConstraintLayout(modifier = Modifier.fillMaxHeight().weight(1f).background(color = Color(0xFFFFEFEF), shape = RoundedCornerShape(topStart = 0.dp, topEnd = 6.dp, bottomEnd = 6.dp, bottomStart = 0.dp))){
                    // The amount is centred vertically. The currency sign follows the amount's
                    // baseline, the count sits 5dp above the amount's bottom and 4dp after it, and
                    // the link text is pinned 15dp from the right.
                    val (ref1, ref2, ref3, ref4) = createRefs()
                    Text(
                        text = "￥",
                        color = Color(0xFFFC1E3E),
                        fontSize = 12.sp,
                        modifier = Modifier.constrainAs(ref1) {
                            baseline.linkTo(ref2.baseline)
                            start.linkTo(parent.start, margin = 8.dp)
                        }
                    )
                    Text(
                        text = "${game?.couponAmount ?: 0}",
                        color = Color(0xFFFC1E3E),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.constrainAs(ref2) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            start.linkTo(ref1.end, margin = 0.dp)
                        }
                    )
                    // The count goes through Float then Int, dropping any fraction, so 3.7 shows
                    // as 3. A missing count shows as 0.
                    Text(
                        text = "共${game?.couponNum?.toFloat()?.toInt() ?: 0}张",
                        color = Color(0xFFFF4568),
                        fontSize = 12.sp,
                        modifier = Modifier.constrainAs(ref3) {
                            bottom.linkTo(ref2.bottom, margin = 5.dp)
                            start.linkTo(ref2.end, margin = 4.dp)
                        }
                    )
                    Text(
                        text = "去领券 > ",
                        color = Color(0xFFFF4568),
                        fontSize = 12.sp,
                        modifier = Modifier.constrainAs(ref4) {
                            top.linkTo(parent.top)
                            end.linkTo(parent.end, margin = 15.dp)
                            bottom.linkTo(parent.bottom)
                        }
                    )
                }
            }
        }
    }
}

// Reads the current game data held by the detail top bar's state.
internal fun gameDetailTopData(state: MutableState<GameData>): GameData = state.value

// Opens the bottom sheet from a coroutine started in the given scope.
@OptIn(ExperimentalMaterialApi::class)
private fun gameDetailTopClick(scope: CoroutineScope, state: ModalBottomSheetState) {
    // Launching returns at once, and the sheet opens asynchronously within the scope's lifetime.
    // This is the same action as the intro strip's click.
    scope.launch {
        state.show()
    }
}

@Composable
fun TextTag(text: String, color: Color) {
    // The tag's background is its own text colour at 20% alpha, so each tag is tinted to match its
    // label.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .background(color.copy(alpha = 0.2f))
            .padding(horizontal = 4.dp, vertical = 1.dp)
    ) {
        Text(text = text, color = color, fontSize = 11.sp, lineHeight = 11.sp)
    }
}

// Lays out the account details, the usage steps, the free-claim note and the screenshot strip of a game.
@Composable
fun GameDetailInfo(bs: BackStack<PageRoute>, vm: GameViewModel) {
    val gameData = remember {
        vm.gameData
    }
    // The name and listing time come from the route info, read on each recomposition, while the
    // screenshots come from vm.gameData. The two cards can therefore fill at different times.
    val gameInfo = PageRoute.GameDetail.info
    Column(Modifier.padding(horizontal = 15.dp)) {
        CenterBox(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp), background = CF3
        ) {
            Text(stringResource(R.string.mianfeilingqu), fontSize = 18.sp, color = Color.White)
        }
        Row(Modifier.background(WHITE, RS10).padding(8.dp)) {
            Column(modifier = Modifier) {
                CardSectionTitle(R.string.zhanghaoxinxi, Modifier)
                Space(8)
                Text(gameInfo?.gamename.toString(), color = C2, fontSize = 13.sp, lineHeight = 13.sp)
                Space(4)
                // A missing begintime becomes 0L before parseTime formats it as "yyyy-MM-dd
                // HH:mm".
                Text(
                    "上架时间 : " + (gameInfo?.begintime ?: 0L).parseTime("yyyy-MM-dd HH:mm"),
                    color = C2,
                    fontSize = 13.sp,
                    lineHeight = 13.sp
                )
                Space(4)
                Text("客户端 : 安卓", color = C2, fontSize = 13.sp, lineHeight = 13.sp)
                Space(4)
                Text("区服信息 : 全区服", color = C2, fontSize = 13.sp, lineHeight = 13.sp)
            }
            Column(modifier = Modifier) {
                Text("免费领号")
            }
        }
        Space(15)
        Column(Modifier.background(WHITE, RS10).padding(8.dp)) {
            CardSectionTitle(R.string.shiyongliucheng, Modifier)
            Space(8)
            Text("1.兑换成功 ", color = C2, fontSize = 13.sp, lineHeight = 13.sp)
            Space(4)
            Text("2.使用自己的APP账号登录游戏", color = C2, fontSize = 13.sp, lineHeight = 13.sp)
            Space(4)
            Text("3.点击创建小号进入游戏", color = C2, fontSize = 13.sp, lineHeight = 13.sp)
        }
        Space(15)
        Column(Modifier.background(WHITE, RS10).padding(8.dp)) {
            CardSectionTitle(R.string.shangpinjietu, Modifier)
            Space(8)
            Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
                // No thumbnails appear while gameData or its screenshot list is null. A click
                // stores that image's URL with setImage before pushing PreviewImage, so the
                // preview route reads the URL that was just set.
                gameData.value?.screenshot?.forEach {
                    NetworkImage(
                        url = it,
                        Modifier
                            .size(width = 99.dp, height = 164.dp)
                            .clickable {
                                PageRoute.PreviewImage.setImage(it)
                                bs.push(PageRoute.PreviewImage)
                            },
                    )
                    Space(size = 8)
                }
            }
        }
    }
}
