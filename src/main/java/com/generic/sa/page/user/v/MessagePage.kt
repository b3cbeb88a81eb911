/*
 * Builds a message hub screen and three message category screens with Jetpack Compose, all
 * navigating through a shared BackStack of PageRoute. The hub stacks three tappable rows in a
 * white rounded card, and each row pushes its category route onto the back stack. Every screen's
 * title bar pops the stack to go back. The category screens show only the status bar, title bar
 * and shared empty-state view.
 */
package com.generic.sa.page.user.v

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.generic.sa.R
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.EmptyView
import com.generic.sa.ui.components.HLine
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.CF3
import com.generic.sa.ui.theme.RS10
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack

@Composable
fun MessagePage(bs: BackStack<PageRoute>) {
    Column(
        Modifier
            .fillMaxSize()
            .background(CF3)) {
        StatusBar()
        CommonTitleBar(title = "我的消息",click = { bs.pop() })

        // The fixed 116dp height must fit three 38dp rows (114dp in total) plus the dividers, so
        // changing row height or adding a row needs this height changed too.
        Column(Modifier
            .fillMaxWidth()
            .padding(15.dp)
            .height(116.dp)
            .background(WHITE, RS10)) {

            // Pushing rather than replacing keeps this hub beneath the category page, so that
            // page's back click pops back here.
            MessageRow(R.mipmap.msg_system, "系统消息") {
                bs.push(PageRoute.SystemMessage)
            }

            HLine()

            MessageRow(R.mipmap.msg_customer_service, "客服消息") {
                bs.push(PageRoute.CustomerServiceMessage)
            }

            HLine()

            MessageRow(R.mipmap.msg_community, "互动消息") {
                bs.push(PageRoute.CommunityMessage)
            }

        }


    }
}

@Composable
fun MessageRow(resId: Int, label: String, cb: () -> Unit) {
    // Clickable comes before padding, so the whole full-width 38dp row, including its 15dp side
    // insets, is the touch target.
    Row(Modifier
        .fillMaxWidth()
        .height(38.dp)
        .clickable { cb() }
        .padding(horizontal = 15.dp), verticalAlignment = Alignment.CenterVertically) {
        // FillBounds stretches the icon to exactly 19dp square, whatever the drawable's aspect
        // ratio.
        Image(
            painterResource(resId),
            "",
            Modifier.size(19.dp),
            contentScale = ContentScale.FillBounds
        )
        Space(5)
        Text(label, color = C2, fontSize = 12.sp, lineHeight = 12.sp)
        // The weighted spacer takes all leftover width, pushing the arrow to the row's right edge.
        Spacer(Modifier.weight(1f))
        Image(painterResource(R.mipmap.arrow_right6), "")
    }
}

/**
 * Like its two siblings below, this page repeats the hub's background and header, and popping
 * returns to whichever route pushed it.
 */
@Composable
fun SystemMessagePage(backStack: BackStack<PageRoute>) {
    Column(
        Modifier
            .fillMaxSize()
            .background(CF3)) {
        StatusBar()
        CommonTitleBar(title = "系统消息", click = { backStack.pop() })

        EmptyView()
    }
}

@Composable
fun CommunityMessagePage(backStack: BackStack<PageRoute>) {
    Column(
        Modifier
            .fillMaxSize()
            .background(CF3)) {
        StatusBar()
        CommonTitleBar(title = "互动消息", click = { backStack.pop() })

        EmptyView()
    }
}


@Composable
fun CustomerServiceMessagePage(backStack: BackStack<PageRoute>) {
    Column(
        Modifier
            .fillMaxSize()
            .background(CF3)) {
        StatusBar()
        CommonTitleBar(title = "客服消息", click = { backStack.pop() })

        EmptyView()
    }
}
