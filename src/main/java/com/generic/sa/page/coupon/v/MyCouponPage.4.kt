package com.generic.sa.page.coupon.v

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.theme.WHITE
import com.generic.sa.ui.theme.c3
import com.generic.sa.ui.theme.c6
import com.generic.sa.ui.theme.textOrange

// Label and value on one line, the label in a fixed-width column.
@Composable
fun CouponRow1(l: String, r: String) {
    // The row height is fixed at 18dp, so each Text sets lineHeight equal to its fontSize to fit
    // one line; large system font scales can clip.
    Row(
        modifier = Modifier.wrapContentSize().height(18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed 62dp label column lines up the colon and values across stacked rows. A longer
        // label wraps, and the 18dp height cuts the extra lines.
        Text(l, modifier = Modifier.width(62.dp), color = c3, fontSize = 13.sp, lineHeight = 13.sp)

        Text(" : ", color = c3, fontSize = 13.sp, lineHeight = 13.sp)
        Text(r, color = c6, fontSize = 12.sp, lineHeight = 12.sp)
    }
}

// Label inside an orange circle, followed by the value.
@Composable
fun CouponRow2(
    l: String,
    r: String
) {
    Row(
        modifier = Modifier.wrapContentSize().height(18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The circle matches the 18dp row height. A label wider than that wraps inside it.
        Box(
            modifier = Modifier.size(18.dp).background(textOrange, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(l, color = WHITE, fontSize = 12.sp, lineHeight = 12.sp)
        }
        Space(10)
        Text(r, color = c6, fontSize = 12.sp, lineHeight = 12.sp)
    }
}
