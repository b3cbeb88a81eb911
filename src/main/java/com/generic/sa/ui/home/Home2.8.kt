package com.generic.sa.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.ui.theme.C240
import com.generic.sa.ui.theme.C8_DDF
import com.generic.sa.ui.theme.CFA
import com.generic.sa.ui.theme.RED2
import com.generic.sa.ui.theme.YELLOW2
import com.generic.sa.ui.theme.shapes
import com.generic.sa.utils.PeopleUtils

/**
 * One game row: icon, name, intro, play count and a fixed badge. Tapping anywhere in the content
 * area calls function.
 */
@Composable
fun Main2HItem2(game:HomeGame,function:()->Unit) {
    // Order matters: the background spans the padding, height(60.dp) applies inside the padding
    // (so the row is 80dp tall), and clickable comes after padding, so the padded margin does not
    // respond to taps.
    Row(
        modifier = Modifier
            .background(CFA)
            .padding(horizontal = 15.dp, vertical = 10.dp)
            .fillMaxWidth()
            .height(60.dp)
            .clickable(onClick=function),
        horizontalArrangement =Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter =rememberAsyncImagePainter(game.gameicon),
            contentDescription = null,
            modifier= Modifier
                .width(107.dp)
                .fillMaxHeight()
                .clip(shapes.small),
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop
        )
        // weight(1f) gives the text column only the width left after the 107dp icon and 66dp
        // badge, so long text ellipsizes instead of pushing the badge out.
        Column(
            modifier=Modifier
                    .padding(horizontal = 10.dp)
                    .weight(1f)
                    .wrapContentHeight(),
        ) {
            Text(
                text = game.gamename ?: "",
                color=C240,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                lineHeight=16.sp,
                maxLines = 1
            )
            Text(
                game.intro ?: "",
                color=C8_DDF,
                fontSize = 11.sp,
                overflow = TextOverflow.Ellipsis,
                lineHeight=13.sp,
                maxLines = 1
            )
            val text = buildAnnotatedString{
                // A null gameid is passed as 0, so every game without an id gets the count for 0.
                withStyle(SpanStyle(color = YELLOW2)) { append("${PeopleUtils.randomCount(game.gameid?:0)}") }
                append("人玩过")
            }
            Text(
                text=text,
                color=C8_DDF,
                fontSize = 11.sp,
                overflow = TextOverflow.Ellipsis,
                lineHeight=13.sp,
                maxLines = 1
            )
        }
        // RoundedCornerShape(50) is 50 percent, which makes a pill. The 26.sp line height matches
        // the 26dp box only at default font scale.
        Text(text = "免费领号",
            modifier = Modifier
                .width(66.dp)
                .height(26.dp)
                .background(RED2, RoundedCornerShape(50)),
            color=Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 26.sp,
        )
    }
}
