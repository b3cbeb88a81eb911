/*
 * Builds a gift-card center screen in Compose as one lazy column: a sticky header, a new-user
 * section, a hot section and a full vertical list, each fed from lists held by CardViewModel. The
 * two horizontal sections share CardHList and CardVItem and differ only in their colour pair and
 * isHot flag, while the full list renders CardHItem rows. Every tap path calls setGameId on
 * PageRoute.CardDetail before calling jump on the back stack. When the full list is null or empty,
 * the screen asks the view model to load data.
 */
package com.generic.sa.page.card.v

import androidx.annotation.StringRes
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.generic.sa.R
import com.generic.sa.page.card.m.CardGame
import com.generic.sa.page.card.vm.CardViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jump
import com.generic.sa.ui.components.CustomText
import com.generic.sa.ui.components.EmptyView
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.RoundedCornerGradientButton
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.image.NetworkImageIcon
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C277
import com.generic.sa.ui.theme.C277A11
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.CCat
import com.generic.sa.ui.theme.CCatA11
import com.generic.sa.ui.theme.MainColor
import com.github.zsoltk.compose.router.BackStack

// 卡券中心
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CardCenterPage(
    bs: BackStack<PageRoute>,
    vm: CardViewModel = viewModel(),
) {
    // Each remember block reads its list from the view model once, at first composition, and later
    // recompositions reuse that captured reference instead of reading the view-model property
    // again.
    val hotList = remember { vm.hotList }
    val newList = remember { vm.newList }

    val cardList = remember { vm.list }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        content = {
            // 头部搜索
            stickyHeader {
                // The header has no click handler here, so both the text and the search icon are
                // display only.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(MainColor)
                        .padding(horizontal = 15.dp),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = stringResource(R.string.card_empty), color = C9, fontSize = 16.sp, modifier = Modifier.weight(1f))

                    Space(18)
                    Icon(imageVector = Icons.Filled.Search, contentDescription = "搜索", tint = C9, modifier = Modifier.size(24.dp))
                }
            }

            // 新人礼包
            item {
                // Each section's title and list share one lazy item, so a whole section is
                // composed and measured as a single unit.
                CardSectionTitle(strId = R.string.card_new)
                NewCardHList(bs, newList)
            }

            // 热门礼包
            item {
                CardSectionTitle(strId = R.string.card_hot)
                HotCardHList(bs, hotList)
            }

            // 卡券总列表
            item {
                CardSectionTitle(strId = R.string.card_list)
                // CardVList emits every row inside this one item, so all cards are laid out at
                // once rather than row by row on scroll.
                CardVList(cardList, bs)
            }
        })

    // The check runs on each composition against the remembered reference.
    if (cardList.isNullOrEmpty()) {
        // Because the key is constant, the effect starts once while this branch stays in
        // composition. It starts again only if the branch leaves composition and later re-enters.
        LaunchedEffect(1) {
            vm.requestCardData()
        }
    }
}

@Composable
fun CardVList(list: List<CardGame>?, bs: BackStack<PageRoute>) {
    // A null list and an empty list both end up showing EmptyView.
    if (list.isNullOrEmpty()) {
        EmptyView()
    } else {
        for (item in list) {
            // A missing gameid falls back to 0, so navigation still happens and the detail route
            // receives id 0.
            CardHItem(item) { card ->
                PageRoute.CardDetail.setGameId(card.gameid ?: 0)
                jump(bs, PageRoute.CardDetail, true)
            }
            // The spacing and divider follow every row, including the last one.
            Space(8)
            HLine(padding = 15)
            Space(8)
        }
    }
}

@Composable
fun CardHItem(card: CardGame, click: (CardGame) -> Unit) {
    // The 66dp row height equals the icon size, so the icon fills the row vertically.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .height(66.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
    ) {
        NetworkImageIcon(url = card.gameicon ?: "", modifier = Modifier.size(66.dp))
        Space(8)

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CustomText(text = card.gamename ?: "", fontWeight = FontWeight.Bold, fontSize = 13)
            // The two weight spacers split whatever vertical space the three texts leave over
            // equally between them.
            Spacer(modifier = Modifier.weight(1f))
            // A null stock value is shown as "0" rather than left blank.
            CustomText(text = "剩余:${card.cardkucun ?: "0"}", color = C9)
            Spacer(modifier = Modifier.weight(1f))
            CustomText(text = card.cardcontent ?: "", color = C9, maxLines = 2)
        }

        Space(8)
        // Only this button reports a tap; the rest of the row has no click handling.
        RoundedCornerGradientButton(text = "立即领取", action = {
            click(card)
         })
    }
}

@Composable
fun NewCardHList(bs: BackStack<PageRoute>, list: List<CardGame>?) {
    // A null list draws nothing, while an empty list draws EmptyView. CardVList shows EmptyView for
    // both cases.
    list?.let {
        // The new-user section uses the C277 colour pair, and isHot false selects the "新手礼包"
        // label.
        CardHList(bs, it, C277, C277A11, false)
    }
}

@Composable
fun HotCardHList(bs: BackStack<PageRoute>, list: List<CardGame>?) {
    list?.let {
        // The hot section uses the CCat colour pair, and isHot true selects the "热门礼包" label.
        CardHList(bs, it, CCat, CCatA11, true)
    }
}

@Composable
fun CardHList(bs: BackStack<PageRoute>, list: List<CardGame>, c: Color, c11: Color, isHot: Boolean) {
    if (list.isEmpty()) {
        EmptyView()
    } else {
        // The row is 110dp tall and scrolls sideways once the items are wider than the screen.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(110.dp)
                .padding(horizontal = 15.dp)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            for (item in list) {
                // 竖直的item
                CardVItem(bs, item, c, c11, isHot)
                // A 15dp gap follows every item, including the last one.
                Space(15)
            }
        }
    }
}

@Composable
fun CardVItem(bs: BackStack<PageRoute>, g: CardGame, c: Color, c11: Color, isHot: Boolean = true) {
    // fillMaxHeight takes the parent row's 110dp. The 66dp icon, the title and the label use part
    // of it, and the two weight spacers share what remains.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .width(72.dp)
            .clickable {
                // This uses the same navigation steps as CardVList, with the same fallback to id 0
                // when gameid is missing.
                PageRoute.CardDetail.setGameId(g.gameid ?: 0)
                jump(bs, PageRoute.CardDetail, true)
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        NetworkImageIcon(url = g.gameicon ?: "", modifier = Modifier.size(66.dp))
        Spacer(modifier = Modifier.weight(1f))
        // With softWrap off and maxLines 1, a name wider than the 72dp column is cut off with an
        // ellipsis.
        Text(
            text = g.gamename ?: "",
            color = C2,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 15.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
        Spacer(modifier = Modifier.weight(1f))
        // The 70dp label box is centred in the 72dp column by the column's horizontal alignment.
        Box(modifier = Modifier
            .width(70.dp)
            .background(c11)) {
            Text(
                text = if (isHot) "热门礼包" else "新手礼包",
                modifier = Modifier.align(Alignment.Center),
                color = c,
                fontSize = 12.sp,
                lineHeight = 12.sp
            )
        }
    }
}

/**
 * The default modifier supplies the 50dp height and the padding. A caller who passes its own
 * modifier replaces both, while fillMaxWidth is always appended.
 */
@Composable
fun CardSectionTitle(@StringRes strId: Int, modifier: Modifier = Modifier.height(50.dp).padding(horizontal = 15.dp)) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
    ) {
        // This draws a 3×14dp accent bar in MainColor with slightly rounded corners.
        Box(
            Modifier
                .width(3.dp)
                .height(14.dp)
                .background(MainColor, RoundedCornerShape(1.dp)))
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(strId),
            color = C2,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 15.sp
        )
    }
}
