package com.generic.sa.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.rememberAsyncImagePainter
import com.generic.sa.ext.parseTime
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.ui.advancedShadow
import com.generic.sa.ui.theme.C151A16
import com.generic.sa.ui.theme.GREEN1
import com.generic.sa.ui.theme.RED2
import com.generic.sa.ui.theme.WHITE

@Composable
fun Main2CardItem2(vo: HomeGame, action: () -> Unit) {
    // The outer padding comes first, so the 6.dp margin lies outside both the shadow and the
    // clickable area.
    Column(
        Modifier
            .padding(6.dp)
            .width(160.dp)
            .advancedShadow(
                Color(0xFFB4B4B4),
                alpha = 0.15f,
                cornersRadius = 12.dp,
                shadowBlurRadius = 6.dp,
                offsetY = 3.dp,
            )
            .background(WHITE, RoundedCornerShape(12.dp))
            .clickable { action() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 375:163 is about 2.3:1, so at the 160.dp card width minus no inner padding the image is
        // about 69.5.dp tall. Only the top corners are clipped, to follow the card's rounded top.
        Image(
            painter = rememberAsyncImagePainter(vo.pic),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(375f/163f)
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
        )

        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title only the width left after the fixed 66.dp badge, so long
            // names ellipsize instead of pushing the badge out.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 10.dp)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = vo.gamename ?: "",
                    color = C151A16,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 14.sp,
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // A null begintime makes the safe call yield null, and the template prints that as
                // the text "null" before the suffix.
                Text(
                    text = "${vo.begintime?.parseTime("MM-dd")}上架",
                    color = GREEN1,
                    fontSize = 11.sp,
                    lineHeight = 11.sp,
                )
            }

            // The 26.sp line height matches the 26.dp box so one line sits vertically centred, but
            // only at a font scale of 1. RoundedCornerShape(50) is a percentage, which gives pill
            // ends.
            Text(
                text = "免费领号",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp,
                modifier = Modifier
                    .width(66.dp)
                    .height(26.dp)
                    .background(RED2, RoundedCornerShape(50)),
                textAlign = TextAlign.Center,
                lineHeight = 26.sp
            )
        }
    }
}
