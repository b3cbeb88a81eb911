/*
 * Two Compose title bars share a 48 dp height and a 48 dp back-arrow cell. CommonTitleBar stacks
 * an optional back button, a centred title and a right-side slot in one Box. CommonSearchTitleBar
 * places a back button, a rounded search field and a search button side by side in a Row. Both
 * pass their background colour to App.vm.updateColor each time they compose. The search bar keeps
 * the typed text in remembered state and hands it to searchClick only when the search cell is
 * tapped.
 */
package com.generic.sa.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.generic.sa.App
import com.generic.sa.R
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.WHITE
import com.generic.sa.ui.theme.TextOrange

/**
 * The children share one Box rather than a Row, so the title is centred on the full bar width
 * whether or not the back button or right slot is shown.
 */
@Composable
fun CommonTitleBar(
    title: String,
    color: Color = WHITE,
    textColor: Color = C2,
    weight: FontWeight = FontWeight.Bold,
    rightButton: @Composable () -> Unit = { },
    isWhite: Boolean = false,
    click: (() -> Unit)? = null,
) {
    // This runs on every recomposition, so the colour given to App.vm follows the latest color
    // argument.
    App.vm.updateColor(color)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(color),
        contentAlignment = Alignment.TopStart
    ) {
        // When click is null, no back cell is drawn and the left side stays empty. isWhite picks
        // the white arrow instead of the black one.
        click?.let {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clickable(onClick = it),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = painterResource(if (isWhite) R.mipmap.white_back else R.mipmap.back_black),
                    contentDescription = "back",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(22.dp)
                )
            }
        }
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = textColor,
            fontSize = 16.sp,
            fontWeight = weight,
            lineHeight = 16.sp,
        )
        // rightButton defaults to an empty lambda, so this Box then has nothing to show at the
        // right end.
        Box(
            modifier = Modifier.align(Alignment.CenterEnd),
            contentAlignment = Alignment.TopStart
        ) {
            rightButton()
        }
    }
}

@Composable
fun CommonSearchTitleBar(
    click: () -> Unit,
    searchClick: (String) -> Unit
) {
    // remember keeps the typed text across recompositions, but the text starts empty again once
    // this bar leaves composition.
    val state = remember {
        mutableStateOf("")
    }
    // The colour is fixed to white here, matching the Row background below.
    App.vm.updateColor(WHITE)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(WHITE),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .clickable(onClick = click),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(R.mipmap.back_black),
                contentDescription = "back",
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(22.dp)
            )
        }
        // The first padding is a 5 dp margin outside the rounded grey background, and the second
        // is an 8 dp inset inside it. weight(1f) gives the field the width left after the 48 dp
        // back cell and the 64 dp search cell. For example, a 360 dp bar leaves 248 dp, or 238 dp
        // of pill after the two 5 dp margins.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 5.dp)
                .height(36.dp)
                .background(CF3, RoundedCornerShape(18.dp))
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.mipmap.search),
                contentDescription = ""
            )
            // Every edit is written back into state, and a length limit of 18 is passed on to
            // EditField.
            EditField(state,
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(horizontal = 8.dp),
                "请输入游戏名称",
                fontSize = 13,
                onValueChange={ state.value = it },
                maxLength = 18)
        }
        // A tap sends the current text unchanged, including an empty string if nothing was typed.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(64.dp)
                .clickable(onClick = {
                    searchClick(state.value)
                }),
            contentAlignment = Alignment.TopStart
        ) {
            CenterText(text = "搜索", color = TextOrange, fontSize = 13)
        }
    }
}
