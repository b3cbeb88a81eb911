/*
 * Shows a game's detail screen with a scrolling body, a list of gift cards and a bottom sheet.
 * CardDetailPage loads the game once through GameViewModel.gameDetail, using the id held on
 * PageRoute.CardDetail. GameDetailCard then draws one GameCardHItem per entry in the model's
 * gameData. Each item keeps its own flag for its detail dialog, and claiming passes the card's id
 * to model.getCard. The bottom sheet starts hidden and is opened through the shared coroutine
 * scope, either from the sheet content's callback or from GameDetailTop, which gets the same scope
 * and state.
 */
package com.generic.sa.page.game.v

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.R
import com.generic.sa.ext.parseTime
import com.generic.sa.page.card.v.CardSectionTitle
import com.generic.sa.page.main.game.m.Cardlist
import com.generic.sa.page.main.game.vm.GameViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jump
import com.generic.sa.ui.components.CenterBox
import com.generic.sa.ui.components.CenterText
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.CustomText
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.dialogs.CustomDialog
import com.generic.sa.ui.dialogs.ShowBottomDialog
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C6
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.RS10
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack
import kotlinx.coroutines.launch

@Composable
fun CardDetailPage(bs: BackStack<PageRoute>, model: GameViewModel = viewModel()) {
    // The sheet starts Hidden, so nothing shows until something calls state.show(); hiding it is
    // left to ShowBottomDialog or the sheet content.
    val state = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val scope = rememberCoroutineScope()
    ShowBottomDialog(
        state = state,
        sheetContent = {GameDetailContent(model){scope.launch { state.show() }}}
    ){
        Column(Modifier.fillMaxSize().background(CF3)) {
            // weight(1f) gives the scroll area all the height left in the outer column, so
            // verticalScroll gets a bounded height to scroll within.
            Column (Modifier.weight(1f).verticalScroll(rememberScrollState())){
                StatusBar()
                CommonTitleBar("商品详情", click = {bs.pop()})
                HLine()
                GameDetailTop(bs,model,scope,state, PageRoute.CardDetail.gameId)
                GameDetailCard(bs, model)
            }
        }
    }
    // The key is a constant, so the load runs once when the page enters composition and is not
    // repeated on recomposition; gameId must already be set on PageRoute.CardDetail before this
    // page is shown.
    LaunchedEffect(1){
        model.gameDetail(PageRoute.CardDetail.gameId)
    }
}

@Composable
fun GameDetailCard(stack: BackStack<PageRoute>,model: GameViewModel) {
    // remember keeps the model's gameData holder across recompositions; the card list is read from
    // its current value below.
    val state = remember { model.gameData }
    Column (Modifier.padding(horizontal = 15.dp)){
        CenterBox(Modifier.fillMaxWidth().height(52.dp), CF3) {}
        Row(
            modifier = Modifier.height(32.dp).fillMaxWidth()
        ) {
            CardSectionTitle(R.string.youxilibao, Modifier.weight(1f))
            Text(
                text = "我的礼包",
                modifier = Modifier.clickable { jump(stack, PageRoute.MyGameCard) },
                color = C2,
                fontSize = 13.sp,
                lineHeight = 13.sp
            )
        }
        // Nothing is drawn while the value or its cardlist is null, and an empty list draws only
        // the header row. Each item is followed by an 8 spacer, the last one included.
        state.value?.cardlist?.forEach {
            // click(card) hands back the same card it was built with, so getCard receives this
            // item's cardid.
            GameCardHItem(it){ model.getCard(it.cardid) }
            Space(8)
        }
    }
}

@Composable
fun GameCardHItem(card: Cardlist, click:(Cardlist)->Unit){
    // Each item has its own visibility flag for its detail dialog: the tag sets it to true and the
    // close icon sets it to false.
    val state = remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().height(86.dp).background(WHITE, RS10).padding(start = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painterResource(R.mipmap.card_gift), "",
            modifier = Modifier.size(62.dp)
        )
        Space(8)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Center) {
            Row(
                modifier = Modifier.wrapContentSize(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CustomText(card.cardname ?: "", fontSize = 13, fontWeight = FontWeight.Bold)
                Space(8)
                Box(
                    Modifier.padding(4.dp).clickable { state.value = true }) {
                    TextTag("使用说明", Color(0xFFFCAF14))
                }
            }
            Space(4)
            // A null cardcountall is shown as "0".
            CustomText("剩余:${card.cardcountall ?: "0"}", C9)
            Space(4)
            CustomText(card.cardcontent ?: "", C9, maxLines = 2)
        }
        Space(8)
        // fillMaxHeight makes the claim button as tall as the 86dp row. Only its right-hand
        // corners are rounded, so it sits flush at the row's end.
        Box(Modifier
            .fillMaxHeight()
            .width(80.dp)
            .background(Color(0xFFFF9100), RoundedCornerShape(topEnd = 10.dp, bottomEnd = 10.dp))
            .clickable { click(card) }
        ){
            CenterText(text="立即领取",color = WHITE)
        }
        // The dialog is declared inside the row but is shown only while this item's flag is true.
        CustomDialog (state){
            Column(Modifier.background(WHITE, RS10)) {
                Box(Modifier.height(54.dp).fillMaxWidth().align(Alignment.End)) {
                    CenterText(Modifier.fillMaxSize(), "礼包详情", fontSize = 17, fontWeight = FontWeight.Bold, color = C2)
                    Image(
                        painterResource(R.mipmap.close), "",
                        modifier = Modifier
                            .size(54.dp)
                            .clickable { state.value = false }
                            .padding(14.dp)
                    )
                }
                Column(Modifier.padding(horizontal = 15.dp).padding(bottom = 36.dp)) {
                    CardDetailTitle("礼包内容")
                    CustomText(card.cardcontent?:"", C6, lineHeight = 12)
                    CardDetailTitle("使用说明")
                    CustomText("领取后,请在游戏内兑换", C6, lineHeight = 12)
                    CardDetailTitle("有效期")
                    // endtime must parse as a Long to be formatted. A null or non-numeric value
                    // such as "abc" makes toLongOrNull return null, and the fixed fallback text is
                    // shown instead.
                    CustomText(card.endtime?.toLongOrNull()?.parseTime() ?: "游戏生命周期内,始终可用", C6, lineHeight = 12)
                }
            }
        }
    }
}

@Composable
fun CardDetailTitle(title: String) {
    Row(Modifier.fillMaxWidth().wrapContentHeight(), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(8.dp).background(brush = Brush.linearGradient(listOf(Color(0xFFFFAD00), Color(0xFFFF4100))), shape = CircleShape))
        Space(4)
        CustomText(title, fontSize = 13, fontWeight = FontWeight.Bold)
    }
}
