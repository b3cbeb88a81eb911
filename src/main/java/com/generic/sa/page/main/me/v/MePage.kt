/*
 * Builds the "me" screen in Jetpack Compose. It shows a scrolling column with a header image,
 * titled groups of tappable rows and a push-preference switch. Three overlays sit on top at fixed
 * offsets: a customer-service button, a profile summary and a two-cell points/coupon card. MePage
 * owns the layout and turns most taps into navigation, either through jump or by pushing a
 * PageRoute onto the BackStack it receives. The smaller composables only draw and call back the
 * lambdas passed in. User data is read from App.vm.userInfo during composition, and coupon data
 * comes from CouponViewModel.
 */
package com.generic.sa.page.main.me.v

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel

import com.generic.sa.App
import com.generic.sa.MainActivity
import com.generic.sa.R
import com.generic.sa.ext.ToastT
import com.generic.sa.ext.toastShort
import com.generic.sa.page.coupon.vm.CouponViewModel
import com.generic.sa.page.customer.BrowserActivity
import com.generic.sa.page.user.m.checkBindMobile
import com.generic.sa.page.user.m.checkRealSigner
import com.generic.sa.page.user.m.icon
import com.generic.sa.page.user.m.integral
import com.generic.sa.page.user.m.nickname
import com.generic.sa.page.user.m.showMobileStr
import com.generic.sa.page.user.m.username
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jump
import com.generic.sa.ui.image.NetworkImageCircleIcon
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C6
import com.generic.sa.ui.theme.CE
import com.generic.sa.ui.theme.WHITE
import com.generic.sa.ui.theme.MainColor
import com.github.zsoltk.compose.router.BackStack

/**
 * Entry composable for the screen. vm defaults to viewModel(), so within one ViewModelStoreOwner
 * it is the same CouponViewModel instance that MeMediumSection obtains through its own default.
 */
@Composable
fun MePage(bs: BackStack<PageRoute>, vm: CouponViewModel = viewModel()) {

    //获取滚动组件的滚动状态
    val state = rememberScrollState()

    // Children of this Box are drawn in order, so the three overlays after the Column paint over
    // it. Only the Column has verticalScroll, so the overlays keep their place while the list
    // scrolls underneath.
    Box(modifier = Modifier.fillMaxSize()) {
        // wrapContentHeight plus verticalScroll lets the column grow past the screen height and be
        // scrolled with the remembered state.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .verticalScroll(state)
                .background(WHITE)
        ) {
            //顶部背景图
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.9672132f)
            ) {
                // The image fills the box whose height is fixed by the aspect ratio above, so the
                // header scales with screen width.
                Image(
                    painter = painterResource(R.mipmap.me_top_bg),
                    contentDescription = "bg",
                    modifier = Modifier.fillMaxSize()
                )
            }

            // Gap below the header, so the first section title is not pushed flush against the
            // image bottom.
            Spacer(modifier = Modifier.height(36.dp))

            MeSectionTitle(
                R.string.changyong
            )
            MeActionItem(
                R.mipmap.me_message, R.string.message_center
            ) {
                // Message centre is opened through jump rather than a plain push, like the other
                // routes here that pass true.
                jump(bs, PageRoute.MeMessage, true)
            }
            MeActionItem(
                R.mipmap.me_game_card, R.string.game_card
            ) {
                jump(bs, PageRoute.MyGameCard, true)
            }

            MeSectionTitle(
                R.string.yinsishezhi
            )
            MeActionItem(
                R.mipmap.me_privacy_policy, R.string.privacy_policy
            ) {
                // The policy pages are pushed straight onto the back stack.
                bs.push(PageRoute.PrivacyProtocol)
            }
            MeActionItem(
                R.mipmap.me_user_policy, R.string.user_policy
            ) {
                bs.push(PageRoute.UserProtocol)
            }

            // The third argument is the storage key, so this switch's state survives under
            // "personalized_pushes" in App.kv.
            MeSwitcher(
                "个性化推送",

                "关闭后,将不会根据你的喜好特征推送通知. ",

                "personalized_pushes"
            )

            MeSectionTitle(
                R.string.qita
            )
            MeActionItem(
                R.mipmap.me_real_signed, R.string.real_signer
            ) {
                // Decided at tap time from the current userInfo value. An unverified user goes to
                // the RealSigner route; a verified one only sees a short toast and stays on this
                // page.
                val isRealSigner = App.vm.userInfo.value.checkRealSigner()
                if (!isRealSigner)
                    jump(bs, PageRoute.RealSigner, true)
                else
                    "已实名认证".toastShort()
            }
            MeActionItem(
                R.mipmap.me_bind, R.string.bind_mobile
            ) {
                // Routes to BindPhone when no mobile is bound and to UnBindPhone otherwise, so the
                // same row serves both directions.
                val isBindMobile = App.vm.userInfo.value.checkBindMobile()
                if (!isBindMobile) {
                    jump(bs, PageRoute.BindPhone, true)
                } else {
                    jump(bs, PageRoute.UnBindPhone, true)

                }
            }
            MeActionItem(
                R.mipmap.me_setting, R.string.system_setting
            ) {
                bs.push(PageRoute.MeSetting)
            }
            MeActionItem(
                R.mipmap.me_real_signed, R.string.beian
            ) {
                bs.push(PageRoute.MeSetting)
            }

        }

        // Padding before size places the 48dp touch target 32dp from the top and 6dp from the end.
        // The padding(9.dp) after clickable shrinks only the drawn icon to 30dp (48 − 2×9) while
        // the whole 48dp stays tappable.
        Box(
            modifier = Modifier
                .padding(top = 32.dp, end = 6.dp)
                .size(48.dp)
                .clickable {
                    // The key defaults to false, so until "init_alert_privacy" has been stored as
                    // true the browser activity is never opened and only a warning toast appears.
                    if (App.kv.getBoolean("init_alert_privacy", false))
                        MainActivity.jumpActivity(
                            BrowserActivity::class.java
                        )
                    else ToastT.warning("由于您未同意 我们的隐私协议政策 ,您将无法使用我们的客服功能.")
                }
                .padding(
                    9.dp
                )
                .align(Alignment.TopEnd)
        ) {
            // Fills the 30dp area left inside the padded touch target.
            Image(
                painter = painterResource(
                    R.mipmap.me_customer_service
                ),
                contentDescription = "CustomerService",
                modifier = Modifier.fillMaxSize()
            )
        }

        // The modifier chain puts the profile row 74dp below the top, inset 15dp on each side and
        // 52dp tall. Tapping it opens the settings page.
        MeTopSection(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp)
                .align(Alignment.TopCenter)
                .padding(
                    top = 74.dp
                )
                .height(52.dp)
        ) {
            bs.push(PageRoute.MeSetting)
        }

        // The card starts 143dp from the top and is inset 15dp on each side. The first lambda
        // handles the points cell and the second handles the coupon cell.
        MeMediumSection(
            Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 15.dp
                )
                .align(Alignment.TopCenter)
                .padding(
                    top = 143.dp
                ),
            {
                // Points cell tap.
                jump(bs, PageRoute.MyIntegral, true)

            },
            {
                // Coupon cell tap.
                jump(bs, PageRoute.MyCoupon, true)

            }
        )

    }

    // Keyed on the current user-info value, so the effect restarts whenever that value changes,
    // for example on login. It skips loading while the value is null.
    LaunchedEffect(App.vm.userInfo.value) {
        if (App.vm.userInfo.value != null)
            vm.getMyCouponData(1, 1)
    }
}

/**
 * A titled row with a switch whose state is stored under key in App.kv.
 */
@Suppress("LocalVariableName")
@Composable
fun MeSwitcher(title: String, description: String, key: String) {
    // Local text sizes shared by the title and description.
    val S6 = 15.sp
    val S5 = 12.sp
    // Starts as true before the stored value is read, so the first frame shows the switch on even
    // if false was saved.
    val checked = remember { mutableStateOf(true) }
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 30.dp)
            .height(70.dp)
    ) {
        //创建约束布局中的垂直约束链,这个链的chainStyle设置为Packed
        val (titleRef, descriptionRef, switchRef) = createRefs()
        // A packed vertical chain keeps title and description together as one block, centred
        // vertically in the 70dp row.
        createVerticalChain(
            titleRef,
            descriptionRef,
            chainStyle = ChainStyle.Packed
        )

        // The title's top goes to the parent and its bottom to the description, which is what
        // makes it the first link of the chain.
        Text(
            text = title, modifier = Modifier.constrainAs(
                titleRef
            ) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                bottom.linkTo(descriptionRef.top)
            }, color = C2, fontSize = S6, fontWeight = FontWeight.Bold
        )

        // The description closes the chain at the parent bottom.
        Text(
            text = description, modifier = Modifier.constrainAs(
                descriptionRef
            ) {
                start.linkTo(parent.start)
                top.linkTo(titleRef.bottom)
                bottom.linkTo(parent.bottom)
            }, color = C6, fontSize = S5
        )

        // Centred vertically at the end edge, independent of the text chain.
        Switch(checked = checked.value, modifier = Modifier.constrainAs(
            switchRef
        ) {
            end.linkTo(parent.end)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }, onCheckedChange = {
            checked.value = it
            App.kv.edit().putBoolean(key, it).apply()
        })

        // Constrained only at the bottom, so the separator sits on the row's lower edge.
        Divider(modifier = Modifier.constrainAs(createRef()) {
            bottom.linkTo(parent.bottom)
        }, color = CE)

    }

    // Runs once per key and loads the saved value, defaulting to true when nothing was stored.
    // Toggling writes the new value back at once in onCheckedChange.
    LaunchedEffect(key) {
        checked.value = App.kv.getBoolean(key, true)
    }
}

/**
 * Profile row: avatar, nickname, username and bound-mobile text, with a trailing arrow. The whole
 * row calls action when tapped.
 */
@Composable
@Suppress("FunctionName", "LocalVariableName")
fun MeTopSection(modifier: Modifier, action: () -> Unit) {
    // remember keeps the first references read from App.vm for the life of this composition.
    val account = remember { App.vm.account }
    val userInfo = remember { App.vm.userInfo }
    val S6 = 15.sp
    val S5 = 11.sp
    // fillMaxSize fills the 52dp height the caller set, and clickable comes after the caller's
    // padding, so the padded margins are not tappable.
    Row(
        modifier = modifier
            .fillMaxSize()
            .clickable {
                action()
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Icon URL comes from the userInfo extension. The white circular background plus 2dp
        // padding draws a thin ring around the avatar.
        NetworkImageCircleIcon(
            userInfo.value.icon(), Modifier
                .background(WHITE, CircleShape)
                .padding(2.dp)
                .height(48.dp)
        )

        Spacer(modifier = Modifier.width(8.dp))

        // weight(1f) lets the text column take all width between avatar and arrow. fillMaxHeight
        // lets the inner weighted spacer push the later lines to the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
        ) {
            // Falls back to a placeholder text whenever the nickname is empty.
            val nick = userInfo.value.nickname()
            Text(
                text = nick.ifEmpty {
                    "未登录"
                },
                color = WHITE,
                fontSize = S6,
                lineHeight = S6
            )

            // Takes the leftover height, so the nickname stays at the top and the two detail lines
            // sit at the bottom.
            Spacer(modifier = Modifier.weight(1f))

            // Label and username are concatenated. An empty username is replaced by the same
            // placeholder as the nickname.
            val label = stringResource(id = R.string.me_username_)
            val username = userInfo.value.username()
            Text(
                text = label + username.ifEmpty {
                    "未登录"
                },
                color = WHITE,
                fontSize = S5,
                lineHeight = S5
            )

            // Appends the mobile text from showMobileStr to its label with no fallback.
            Text(
                text = stringResource(id = R.string.me_bind_mobile_) +
                        userInfo.value.showMobileStr(),
                color = WHITE,
                fontSize = S5,
                lineHeight = S5
            )
        }


        // Arrow on the trailing edge.
        Image(
            painter = painterResource(R.mipmap.me_action_right),
            contentDescription = "right",
            modifier = Modifier.size(20.dp)
        )
    }
}

/**
 * A white rounded card with a hairline border, split into two equal cells by weight.
 */
@Composable
fun MeMediumSection(
    modifier: Modifier, leftAction: () -> Unit, rightAction: () -> Unit,
    vm: CouponViewModel = viewModel()
) {
    // Holds the coupon list reference taken from the ViewModel on first composition. Its size is
    // read for the right cell.
    val list = remember { vm.couponList1 }
    val shape = RoundedCornerShape(10.dp)
    val userInfo = remember { App.vm.userInfo }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(79.dp)
            .border(Dp.Hairline, Color(0x1C000000), shape)
            .background(WHITE, shape),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Left cell shows the integral value as text.
        MeMiddleSection(
            Modifier.weight(1f),
            userInfo.value.integral().toString(),
            stringResource(id = R.string.my_integral),
            leftAction
        )

        // A 1dp by 36dp separator, centred vertically by the row alignment.
        Divider(modifier = Modifier.width(1.dp).height(36.dp), color = CE)

        // The count is forced to 0 while userInfo holds null, so a stale list is not shown for a
        // logged-out state.
        MeMiddleSection(
            Modifier.weight(1f),
            (if (userInfo.value != null) list.size else 0).toString(),
            stringResource(id = R.string.my_coupon),
            rightAction
        )
    }
}

/**
 * A centred value-over-label cell that calls click when tapped. value defaults to "0" and label to
 * empty.
 */
@Composable
@Suppress("LocalVariableName")
fun MeMiddleSection(
    modifier: Modifier = Modifier,
    value: String = "0",
    label: String = "",
    click: () -> Unit
) {
    // Local sizes: the value uses 17sp and the label 12sp.
    val S4 = 17.sp
    val S5 = 12.sp
    // fillMaxHeight lets the whole cell height of the card take taps, not only the text.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clickable {
                click()
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Value line is in the accent colour, with line height equal to font size to keep the
        // block compact.
        Text(
            text = value,
            color = MainColor,
            fontSize = S4,
            fontWeight = FontWeight.Bold,
            lineHeight = S4
        )

        // Fixed gap between value and label.
        Spacer(modifier = Modifier.height(8.dp))

        // Label line.
        Text(
            text = label,
            color = C2,
            fontSize = S5,
            fontWeight = FontWeight.Bold,
            lineHeight = S5
        )

    }
}

/**
 * Section heading with an accent bar. The padding sits outside height(22.dp), so the row takes 16
 * + 22 + 5 = 43dp vertically.
 */
@Composable
fun MeSectionTitle(@StringRes strId: Int, modifier: Modifier = Modifier) {
    // Horizontal padding of 15dp matches the outer inset of the action rows.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = 15.dp
            )
            .padding(
                top = 16.dp,
                bottom = 5.dp
            )
            .height(22.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Accent bar of 3dp by 14dp with slightly rounded corners.
        Box(
            modifier = Modifier
                .width(3.dp)
                .height(14.dp)
                .background(MainColor, RoundedCornerShape(1.dp))
        )
        // Spacing between bar and title.
        Spacer(modifier = Modifier.width(8.dp))
        // Title read from a string resource id.
        Text(
            text = stringResource(strId),
            color = C2,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 15.sp
        )
    }
}

/**
 * A 43dp tappable row showing an icon, a label and a trailing arrow, with a divider along its
 * bottom.
 */
@Composable
@Suppress("FunctionName")
fun MeActionItem(resId: Int, strId: Int, action: () -> Unit) {
    // Outer Box lets the divider overlay the row's bottom edge.
    Box(Modifier.fillMaxWidth().height(43.dp)) {
        // The first 15dp padding lies outside clickable, so the ripple and touch area are inset
        // 15dp from each side. The second 15dp moves the content in again, for 30dp in total.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp)
                .clickable { action() }
                .padding(horizontal = 15.dp)
                .height(43.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label is also used as the content description of both images.
            val value = stringResource(strId)
            // Icon from resId at 20dp.
            Image(painter = painterResource(resId), contentDescription = value, Modifier.size(20.dp))

            // Gap between icon and label.
            Spacer(modifier = Modifier.width(8.dp))

            // Label text.
            Text(
                text = value, color = C2,
                fontSize = 12.sp,
                lineHeight = 12.sp
            )

            // Pushes the arrow to the far end of the row.
            Spacer(modifier = Modifier.weight(1f))

            // Small trailing arrow.
            Image(
                painter = painterResource(R.mipmap.arrow_right6), contentDescription = value,
                modifier = Modifier.size(12.dp)
            )
        }
        // The 30dp horizontal padding equals the row's two 15dp paddings, so the line starts and
        // ends under the content edges.
        Divider(Modifier.align(Alignment.BottomCenter).padding(horizontal = 30.dp), color = CE)
    }
}
