package com.generic.sa.page.game.v

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.generic.sa.R
import com.generic.sa.page.main.game.vm.GameViewModel
import com.generic.sa.ui.components.CenterText
import com.generic.sa.ui.theme.C2

// Draws a grey track and an orange fill covering the given fraction of it,
// both inset by pad on each side.
@Composable
fun Progressbar(
    modifier: Modifier = Modifier,
    value: Float,
    pad: Float
) {
    // Each 48px stroke is centred on y = 0, so half of it lies above the canvas top. Round caps
    // reach 24px past each end, so a pad of 24 keeps them inside the width.
    Canvas(modifier = modifier) {
        drawLine(
            color = Color.DarkGray,
            start = Offset(pad, 0f),
            end = Offset(size.width - pad, 0f),
            strokeWidth = 48F,
            cap = StrokeCap.Round
        )
        // Fill ends at pad + (width - 2*pad) * value; for width 300, pad 24, value 0.5 that is
        // 150. value is used as given, without clamping.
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
    // Keeps whichever object vm.gameData held at first composition.
    val gameData = remember { vm.gameData }
    Column {
        //Header
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp),
            contentAlignment = Alignment.CenterEnd
        ) {
            // Filling the whole box centres the title across the full width, while the close icon
            // aligns to the end.
            CenterText(
                modifier = Modifier
                    .fillMaxSize(),
                text = "游戏介绍",
                color = C2,
                size = 17,
                fontWeight = FontWeight.Bold
            )

            // clickable follows padding, so only the inner 28dp of the 48dp box takes taps.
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
            // Indent is two 13sp characters; a null description shows as empty text.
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
