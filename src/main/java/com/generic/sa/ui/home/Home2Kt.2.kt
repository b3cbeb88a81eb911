package com.generic.sa.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.generic.sa.ext.parseTime
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.ui.advancedShadow
import com.generic.sa.ui.theme.C151A16
import com.generic.sa.ui.theme.CFA
import com.generic.sa.ui.theme.GREEN1
import com.generic.sa.ui.theme.RED2
import com.generic.sa.ui.theme.WHITE

// Draws one game card with its picture, name, start time and a free-claim badge.
@Composable
fun Main2CardItem(
    vo: HomeGame,
    action: () -> Unit
) {
    // Modifier order matters: the CFA background and padding form an outer margin, and the shadow,
    // white rounded background and click target apply only inside it. Tapping the 15/7 dp margin
    // does nothing, and the shadow is drawn before the white fill so it sits behind the card.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .background(CFA)
            .padding(horizontal = 15.dp, vertical = 7.dp)
            .advancedShadow(
                color = Color(0xFFB4B4B4),
                alpha = 0.15f,
                cornersRadius = 12.dp,
                shadowBlurRadius = 6.dp,
                offsetY = 3.dp
            )
            .background(
                color = WHITE,
                shape = RoundedCornerShape(12.dp)
            )
            .clickable {
                action()
            }
    ) {
        // Height follows width at a fixed ratio; a 360 dp wide card gets a picture about 156.5 dp
        // tall. Crop fills that box without distortion, and only the top corners are rounded to
        // match the card, since the text row sits below.
        Image(
            painter = rememberAsyncImagePainter(model = vo.pic),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2.3006134f)
                .clip(
                    shape = RoundedCornerShape(
                        topStart = 12.dp,
                        topEnd = 12.dp
                    )
                ),
            contentScale = ContentScale.Crop
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxWidth()
                .height(56.dp)
        ) {
            // Weight gives the text column whatever width the fixed 66 dp badge leaves, which
            // keeps the badge at the right edge.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 10.dp)
                    .wrapContentHeight()
            ) {
                // A null name shows as empty text.
                Text(
                    text = vo.gamename ?: "",
                    modifier = Modifier,
                    color = C151A16,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 14.sp
                )
                Text(
                    text = "${vo.begintime?.parseTime("MM-dd")}上架",
                    modifier = Modifier,
                    color = GREEN1,
                    fontSize = 11.sp,
                    lineHeight = 11.sp
                )
            }
            // A line height equal to the 26 dp box centres the text vertically, and a 50 percent
            // corner radius rounds the ends fully into a pill.
            Text(
                text = "免费领号",
                modifier = Modifier
                    .width(66.dp)
                    .height(26.dp)
                    .background(color = RED2, shape = RoundedCornerShape(50)),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 26.sp
            )
        }
    }
}
