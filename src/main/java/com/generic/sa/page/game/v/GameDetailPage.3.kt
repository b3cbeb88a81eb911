package com.generic.sa.page.game.v

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.generic.sa.App
import com.generic.sa.ext.toastShort
import com.generic.sa.net.DVM
import com.generic.sa.page.main.game.m.GameData
import com.generic.sa.page.main.game.vm.GameViewModel
import com.generic.sa.page.user.m.checkIsYoung
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jump
import com.github.zsoltk.compose.router.BackStack

// Click handlers for the exchange and download actions, plus a composable progress bar.
private fun exchange(scope: BoxScope, stack: BackStack, model: GameViewModel) {
    // Login is checked first, so a signed-out user reaches login even when no game info is set.
    if (App.vm.userInfo.value == null) {
        jump(stack, PageRoute.Login)
        return
    }
    val info = PageRoute.GameDetail.info
    if (info == null) {
        toastShort("领取失败")
        return
    }
    if (App.vm.userInfo.value.checkIsYoung()) {
        model.exchange(
            info.gameid ?: 0,
            info.integral ?: 0,
            info.intro ?: ""
        ) {
            // A failed exchange stops here. The success page opens only when gameData holds a
            // value.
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
    dVM: DVM,
    scope: BoxScope,
    info: MutableState<GameData?>,
    model: GameViewModel,
    stack: BackStack
) {
    // At 2 or more the click downloads directly and skips the exchange. Below that it runs the
    // exchange flow.
    if (App.downloadControl.value >= 2) {
        // A missing URL becomes blank and a missing id becomes 0. A blank URL ends the click
        // silently.
        val url = info.value?.gameDownloadUrl ?: ""
        val gameId = info.value?.gameid ?: 0
        // Only start a download when a usable URL is present
        if (url.isNotBlank()) {
            dVM.download(gameId, url)
        }
        return
    }
    val it = PageRoute.GameDetail.info
    if (it == null) {
        toastShort("兑换失败")
        return
    }
    model.exchange(
        it.gameid ?: 0,
        it.integral ?: 0,
        it.intro ?: ""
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
    // Progress at or below zero, or above one, draws nothing, not even the background.
    if (progress > 0 && progress <= 1) {
        Row(
            modifier = modifier.background(bgColor, RoundedCornerShape(50)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weights are scaled by 100. Progress 0.3 gives the fill 30 and the rest 70, so the
            // fill takes 30% of the width.
            Box(
                modifier = modifier
                    .weight(progress * 100)
                    .fillMaxHeight()
                    .background(fgColor, RoundedCornerShape(50))
            ) {}
            // Compose rejects a zero weight, so at progress 1 the empty remainder box is left out.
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
