package com.generic.sa.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.generic.sa.ext.parseTime
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.ui.theme.C240
import com.generic.sa.ui.theme.C8_002
import com.generic.sa.ui.theme.CFA
import com.generic.sa.ui.theme.GREEN1
import com.generic.sa.ui.theme.RED2
import com.generic.sa.ui.theme.shapes

@Composable
fun Main2HItem1(
    vo: HomeGame,
    action: () -> Unit
) {
    // Modifier order matters: background comes before padding so the padding is tinted too, and
    // clickable comes after padding, so taps in the padding do nothing. The row is 60dp plus 2 ×
    // 10dp, so 80dp tall.
    Row(
        modifier = Modifier
            .background(CFA)
            .padding(horizontal = 15.dp, vertical = 10.dp)
            .fillMaxWidth()
            .height(60.dp)
            .clickable { action() },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = rememberAsyncImagePainter(vo.pic),
            contentDescription = null,
            modifier = Modifier
                .width(107.dp)
                .fillMaxHeight()
                .clip(shapes.small),
            contentScale = ContentScale.Crop
        )
        // weight(1f) gives the text column whatever width is left beside the 107dp image and 66dp
        // label, so long text ellipsizes instead of pushing the label out.
        Column(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .weight(1f)
                .wrapContentHeight(),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = vo.gamename ?: "",
                color = C240,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Text(
                text = vo.intro ?: "",
                color = GREEN1,
                fontSize = 11.sp,
                lineHeight = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // When begintime is null the prefix still shows, with an empty value.
            Text(
                text = "上架时间: ${vo.begintime?.let { it.parseTime("MM-dd HH:mm:ss") } ?: ""}",
                color = C8_002,
                fontSize = 11.sp,
                lineHeight = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        // The label sits inside the clickable row, so tapping it fires the same action. lineHeight
        // 26sp matches the 26dp box to center one line, but only at the default font scale.
        // RoundedCornerShape(50) means 50% corners, which makes a pill.
        Text(
            text = "免费领号",
            modifier = Modifier
                .width(66.dp)
                .height(26.dp)
                .background(RED2, RoundedCornerShape(50)),
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 26.sp,
        )
    }
}
