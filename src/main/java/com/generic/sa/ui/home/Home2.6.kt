package com.generic.sa.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.generic.sa.R
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jump
import com.generic.sa.ui.theme.C151A16
import com.generic.sa.ui.theme.C3
import com.generic.sa.ui.theme.C69F8E4
import com.generic.sa.ui.theme.CFA
import com.generic.sa.ui.theme.GREEN1
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

@Composable
fun Main2Title(s:String) {
    // Background comes before padding, so it also fills the padded area. The row is 20 + 28 + 5 =
    // 53dp tall.
    Row(Modifier.background(CFA)
        .fillMaxWidth()
        .padding(start = 15.dp,top = 20.dp, bottom = 5.dp)
        .height(28.dp), verticalAlignment = Alignment.CenterVertically) {

        // A 4x18dp accent bar, shaded from C69F8E4 at the top to GREEN1 at the bottom.
        Box(modifier = Modifier
            .width(4.dp)
            .height(18.dp)
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        C69F8E4,
                        GREEN1
                    )
                )
            )
        )
        Text(text = s, modifier = Modifier.padding(start = 5.dp), color = C151A16, fontSize = 20.sp,
            fontWeight = FontWeight.Bold)
    }
}


@Composable
fun Main2Search(bs: BackStack<PageRoute>, action : () -> Unit){

    //region 搜索
    Row(Modifier.fillMaxWidth()
        .padding(horizontal = 15.dp)
        .padding(top = 24.dp)
        .height(48.dp), verticalAlignment = Alignment.CenterVertically) {

        // Keyed on action, so clickable gets the same lambda across recompositions until a
        // different action is passed.
        val searching = remember(action){
            {action()}
        }
        //搜索按钮
        Box(Modifier.weight(1f).height(38.dp)
            .background(WHITE, shape = RoundedCornerShape(50))
            .border(1.dp, C3, shape = RoundedCornerShape(50))
            .clickable(onClick = searching)) {

            Image(painter = painterResource(id = R.drawable.main2search), null,Modifier
                .padding(start = 12.dp)
                .align(alignment = Alignment.CenterStart)
            )
            // Icon and label overlap in the Box. The 31dp start padding puts the label 19dp past
            // the icon's 12dp start.
            Text(text = "搜一搜",color = C3,fontSize = 13.sp,fontWeight = FontWeight.Bold,modifier = Modifier
                .padding(start = 31.dp)
                .align(alignment = Alignment.CenterStart))

        }

        // Keyed on bs; a new lambda is made only when the back stack instance changes.
        val message = remember(bs){
            {
                bs.jump(PageRoute.MeMessage, true)
            }
        }

        //消息
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,modifier = Modifier
            .padding(start = 20.dp)
            .clickable(onClick = message))
        {
            Image(painter = painterResource(id = R.drawable.main2message), null)
            Text(text = "消息",color = C3,fontSize = 10.sp,modifier = Modifier.padding(top = 1.dp), lineHeight = 12.sp)
        }
    }
    //endregion
}
