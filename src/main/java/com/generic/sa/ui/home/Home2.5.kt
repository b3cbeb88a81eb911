package com.generic.sa.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import com.generic.sa.ui.theme.GREEN1
import com.generic.sa.ui.theme.RED2
import com.generic.sa.ui.theme.WHITE
import com.generic.sa.ui.theme.C151A16

@Composable
fun Main2Top2Item(
    modifier: Modifier,
    vo: HomeGame,
    action: () -> Unit,
) {
    // Padding comes before shadow, background and clickable, so the card is inset 5dp on each side
    // and that margin is neither drawn nor tappable. Moving clickable earlier would widen the tap
    // area into the margin.
    Column(
        modifier = modifier
            .padding(5.dp)
            .advancedShadow(
                color = Color(0xFFB4B4B4),
                alpha = 0.15f,
                cornersRadius = 12.dp,
                shadowBlurRadius = 6.dp,
                offsetY = 3.dp
            )
            .background(WHITE, RoundedCornerShape(12.dp))
            .clickable {
                action()
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The height follows the width: a 345dp-wide card gets a 150dp image (345 / 2.3006134).
        // Only the top corners are clipped to match the card's 12dp corners, since the image sits
        // at the top.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2.3006134f)
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)),
            painter = rememberAsyncImagePainter(vo.pic),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 takes whatever width the fixed 66dp label leaves, so a long name is cut
            // with an ellipsis instead of pushing the label off the row.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 10.dp)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null name shows as empty text.
                Text(
                    text = vo.gamename ?: "",
                    fontSize = 14.sp,
                    color = C151A16,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = "${vo.begintime?.parseTime(pattern = "MM-dd")}上架",
                    fontSize = 11.sp,
                    color = GREEN1,
                    lineHeight = 11.sp
                )
            }
            // RoundedCornerShape(50) is 50 percent, giving a pill. A line height equal to the 26dp
            // box centres the single line vertically. Taps go to the card's handler.
            Text(
                modifier = Modifier
                    .width(66.dp)
                    .height(26.dp)
                    .background(RED2, RoundedCornerShape(50)),
                text = "免费领号",
                color = Color.White,
                textAlign = TextAlign.Center,
                fontSize = 12.sp,
                lineHeight = 26.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
