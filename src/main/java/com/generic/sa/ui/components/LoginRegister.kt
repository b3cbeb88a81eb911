/*
 * Builds the shared pieces of the login and register screens: a bold title with a short rule under
 * it, and a one-line input row with an icon in front. InputRow keeps no text of its own. Every
 * edit is written straight into the MutableState the caller passes in, so the caller reads the
 * current text from that same state. In the row, the text field takes whatever width the leading
 * icon and any right-hand icon or box leave free.
 */
package com.generic.sa.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.generic.sa.ui.theme.BLACK
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C277
import com.generic.sa.ui.theme.C9

/**
 * Title for Login and Register
 */
@Composable
fun LRTitle(text: String) {
    // The width comes from the character count: 24dp per character plus 12dp. For example, "Login"
    // has 5 characters, which gives 5*24+12 = 132dp, so the rule below runs about as wide as the
    // title.
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .width(width = (text.length * 24 + 12).dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = text,
            color = BLACK,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 24.sp
        )
        // Space sets both dimensions, so this puts a 3dp gap between the title and the rule.
        Space(3)
        HLine(0, C277, 3)
    }
}

/**
 * A rightIcon of -1 means no icon is drawn. rightClick is called only when it is given. rightBox
 * is drawn after the icon, so a row can show both.
 */
@Composable
fun InputRow(
    state : MutableState<String>,
    icon : Int,
    placeHolder : String = "",
    visualTransformation: VisualTransformation = VisualTransformation.None,
    rightIcon : Int = -1,
    rightBox : (@Composable () -> Unit)? = null,
    height : Int = 54,
    rightClick : (()->Unit) ? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(height.dp)
            .padding(horizontal = 28.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = ""
        )
        Space(10)
        // weight(1f) makes the field stretch across the rest of the row. ImeAction.Next asks the
        // keyboard for a "next" action instead of "done".
        Input(
            value = state.value,
            onValueChange = { state.value = it },
            modifier = Modifier.weight(1f),
            textStyle = TextStyle.Default.copy(
                color = C2,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 14.sp
            ),
            hint = placeHolder,
            hintStyle = TextStyle.Default.copy(
                color = C9,
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 13.sp
            ),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            visualTransformation = visualTransformation,
            singleLine = true
        )
        if (rightIcon != -1)
            // clickable comes before padding, so taps register across the whole 48dp square while
            // the image is inset by 12dp on each side and drawn at 24dp.
            Image(
                painter = painterResource(id = rightIcon),
                contentDescription = "",
                modifier = Modifier
                    .size(48.dp)
                    .clickable{ rightClick?.invoke() }
                    .padding(12.dp),
                contentScale = ContentScale.FillBounds,

                )
        rightBox?.let {
            rightBox()
        }
    }
}
