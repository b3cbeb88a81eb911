/*
 * Shows the app's first screen and moves on to the main route when it is done. Page picks one of
 * two layouts by comparing App.channelId with one fixed id. NormalSplash counts down from
 * defaultDownTime, shows the count in PassButton and replaces the back stack entry with
 * PageRoute.Main when the count reaches zero. GameSplash shows a centered notice page with no
 * timer. It leaves only through its start button, and it has a bottom sheet holding AgeDialog that
 * the age icon opens. The back stack passed into Page is the only navigation object, and every way
 * off this screen is a call on it.
 */
package com.generic.sa.page.splash.v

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
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.generic.sa.App
import com.generic.sa.R
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.RoundedCornerButtonSolid
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.dialogs.ShowBottomDialog
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C3
import com.generic.sa.ui.theme.C9
import com.generic.sa.ui.theme.MainColor
import com.generic.sa.ui.theme.WHITE
import com.github.zsoltk.compose.router.BackStack
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

interface SplashPage {
    companion object{

        /**
         * Starting value of the countdown in seconds, because NormalSplash removes one from it
         * after each 1000 ms delay.
         */
        private const val defaultDownTime = 2

        var isPop = false

        @Composable
        fun Page(bs: BackStack<PageRoute>, vm: SplashVM = viewModel()) {
            if(App.channelId == "ab2288002"){//游戏渠道直接显示
                GameSplash(bs)
            }else{
                NormalSplash(bs)
            }
        }

        @Composable
        fun NormalSplash(bs: BackStack<PageRoute>){
            // remember keeps the count across recompositions. PassButton reads the count, its
            // click lambda writes it, and the LaunchedEffect below also reads and writes it.
            val state = remember {
                mutableIntStateOf(defaultDownTime)
            }

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The 0.5625 ratio is 9:16, so a screen 360 dp wide gives this box a height of 360
                // / 0.5625 = 640 dp. The box is filled only with space.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(0.5625f),
                    contentAlignment = Alignment.TopStart
                ){
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .defaultMinSize(minHeight = 56.dp)
                        .background(WHITE)
                        .border(width = Dp.Hairline, color = C9),
                    contentAlignment = Alignment.TopStart
                ){
                    // Tapping sets the count straight to 0. That changes the LaunchedEffect key,
                    // which cancels any running one-second delay, and the new effect then
                    // navigates at once.
                    PassButton(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 14.dp),
                        downTimeState = state,
                        click = {
                            state.value = 0
                        }
                    )
                    Text(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(6.dp),
                        text = "copyright\u00A9 2019-2025 Example Co. All Rights Reserved.",
                        color = C9,
                        fontSize = 8.sp,
                        lineHeight = 8.sp
                    )
                }
            }

            // Count down once per second, then leave the splash
            LaunchedEffect(state.value) {
                // The effect is keyed on state.value, so every decrement ends the current run and
                // starts a new one. Starting from 2, the runs go 2, then 1 after one second, then
                // 0 after another second, and at 0 the run calls replace.
                if (state.value > 0) {
                    delay(1000)
                    state.value -= 1
                } else {
                    // Only the run keyed on 0 reaches this line. Tapping skip when the count is
                    // already 0 does not change the key, so replace is not called a second time.
                    bs.replace(PageRoute.Main)
                }
            }
        }

        @OptIn(ExperimentalMaterialApi::class)
        @Composable
        fun GameSplash(bs: BackStack<PageRoute>){
            // The sheet starts Hidden, so the notice page is what appears first. The sheet only
            // opens when the age icon's click handler calls show.
            val state = rememberModalBottomSheetState(
                initialValue = ModalBottomSheetValue.Hidden,
            )
            // The scope is tied to this composable, so a show call still running is cancelled when
            // GameSplash leaves the composition.
            val scope = rememberCoroutineScope()

            // ShowBottomDialog receives the sheet state, the AgeDialog lambda and the trailing
            // lambda that holds the page body. The state object it gets is the same one the age
            // icon later opens.
            ShowBottomDialog(
                state,
                { AgeDialog() }
            ) {
                    // The content is centered both ways. The column has no scroll, so the whole
                    // stack of logo, texts, icons and button has to fit within the screen height.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.White),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // FillHeight scales the logo to exactly 80 dp high and keeps its aspect
                        // ratio, so its width follows the image's own proportions. The privacy and
                        // age icons below use the same approach at 60 dp.
                        Image(
                            modifier = Modifier.height(80.dp),
                            painter = painterResource(id = R.mipmap.logo),
                            contentDescription = "logo",
                            contentScale = ContentScale.FillHeight
                        )
                        Space(40)
                        Text(
                            text = "【防沉迷提醒】",
                            color = C2,
                            fontSize = 24.sp,
                            lineHeight = 24.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Space(10)
                        // Eight reminder lines follow at 18 sp, each separated by Space(6). Adding
                        // or removing a line changes the total height, and this column cannot
                        // scroll.
                        Text(
                            text = "抵制不良游戏",
                            color = C3,
                            fontSize = 18.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Space(6)
                        Text(
                            text = "拒绝盗版游戏",
                            color = C3,
                            fontSize = 18.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Space(6)
                        Text(
                            text = "注意自我保护",
                            color = C3,
                            fontSize = 18.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Space(6)
                        Text(
                            text = "谨防受骗上当",
                            color = C3,
                            fontSize = 18.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Space(6)
                        Text(
                            text = "适度游戏益脑",
                            color = C3,
                            fontSize = 18.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Space(6)
                        Text(
                            text = "沉迷游戏伤身",
                            color = C3,
                            fontSize = 18.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Space(6)
                        Text(
                            text = "合理安排时间",
                            color = C3,
                            fontSize = 18.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Space(6)
                        Text(
                            text = "享受健康生活",
                            color = C3,
                            fontSize = 18.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Space(20)
                        // Two icons sit side by side, separated by Space(80). The privacy icon
                        // navigates and the age icon opens the bottom sheet, so only the age icon
                        // uses the sheet state.
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Image(
                                modifier = Modifier
                                    .height(60.dp)
                                    .clickable { bs.pushAndDropNested(PageRoute.PrivacyProtocol) },
                                painter = painterResource(id = R.mipmap.privacy),
                                contentDescription = "privacy",
                                contentScale = ContentScale.FillHeight
                            )
                            Space(80)
                            Image(
                                modifier = Modifier
                                    .height(60.dp)
                                    .clickable {
                                        // show is a suspend function that animates the sheet open,
                                        // so it has to run inside a coroutine and cannot be called
                                        // directly from the click lambda.
                                        scope.launch {
                                            state.show()
                                        }
                                    },
                                painter = painterResource(id = R.mipmap.age),
                                contentDescription = "age",
                                contentScale = ContentScale.FillHeight
                            )
                        }
                        Space(20)
                        // This button is the only way off GameSplash, because this layout has no
                        // countdown. Tapping it replaces the current entry with PageRoute.Main,
                        // the same as the end of NormalSplash.
                        RoundedCornerButtonSolid(
                            width = 180,
                            height = 42,
                            radius = 21,
                            text = "开始使用",
                            fontSize = 15,
                            action = { bs.replace(PageRoute.Main) }
                        )
                        Space(20)
                    }
            }
        }

        @Composable
        fun AgeDialog(){
            // The modifier order matters here. The background and the 15 dp padding are applied
            // before verticalScroll, so the padding stays fixed while the text scrolls inside the
            // remaining 480 − 2 × 15 = 450 dp.
            Column(
                modifier = Modifier
                    .height(480.dp)
                    .background(Color.White)
                    .padding(15.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The rest of the column alternates bold headings at 16 sp with body text at 12–13
                // sp. Each Space between them sets the gap for the block that follows.
                Space(20)
                Text(
                    text = "适龄提醒：年满16周岁",
                    color = C2,
                    fontSize = 16.sp,
                    lineHeight = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Space(10)
                Text(
                    text = "1）本应用是一款以游戏社交为核心的应用，适用于年满16周岁及以上的用户，建议未成年人在家长监护下使用游戏产品。",
                    color = C3,
                    fontSize = 13.sp,
                    lineHeight = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Space(10)
                // The three literals are joined with +, and the first two end in a space, so the
                // joined text keeps a space where each part meets the next.
                Text(
                    text = "2）根据国家相关要求，游戏中有用户实名认证系统，未通过实名认证的用户不可进入游戏；认证为未成年人的用户除周五、周六、周日及法定节假日每日20时至21时外其他时间均不可进入游戏。 " +
                            "游戏中部分玩法和道具需要付费。根据腾讯健康系统管理规定，认证为未成年人的用户将接受以下管理： " +
                            "未满12周岁的用户不能付费；12周岁以上未满16周岁的未成年人用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币；16周岁以上的未成年人用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币",
                    color = C3,
                    fontSize = 13.sp,
                    lineHeight = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Space(20)
                Text(
                    text = "网络游戏行业防沉迷自律公约",
                    color = C2,
                    fontSize = 16.sp,
                    lineHeight = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Space(10)
                // The paragraphs from here down are fixed text. They are laid out in order inside
                // the scrolling column, and only their position in the code decides the order on
                // screen.
                Text(
                    text = "为认真贯彻中央宣传部《关于开展文娱领域综合治理工作的通知》和国家新闻出版署《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》有关精神，坚决防止未成年人沉迷网络游戏，强化行业自律自省，推动游戏行业健康有序发展。中国音像与数字出版协会游戏出版工作委员会与会员单位以及相关游戏企业在国家主管部门指导下，共同发起《网络游戏行业防沉迷自律公约》，携手共创风清气正的网络游戏产业生态。现发布如下：",
                    color = C3,
                    fontSize = 12.sp,
                    lineHeight = 12.sp,
                    fontWeight = FontWeight.Normal
                )
                Space(10)
                Text(
                    text = "1.坚决执行管理要求，建立工作规范。游戏企业要提高政治站位、强化责任担当，充分认识加强游戏防沉迷工作的重要性和紧迫性；要认真制定具体执行方案和实施细则，全力做好各项防沉迷工作；要建立实行“一把手”责任制，一抓到底，常抓不懈；坚持正确导向，组织对策划、研发、运营等人员开展有针对性的教育培训。",
                    color = C3,
                    fontSize = 12.sp,
                    lineHeight = 12.sp,
                    fontWeight = FontWeight.Normal
                )
                Space(10)
                Text(
                    text = "2.坚决落实实名认证，精准识别用户。游戏企业（包括部分小游戏平台）必须全面接入国家新闻出版署网络游戏防沉迷实名验证系统；各类单机、主机游戏要同步内设防沉迷设置和家长监护系统,在下载、购买等环节必须严格执行身份实名认证；坚决执行向未成年人提供网络游戏的时段时长限制和充值消费额度；对含有未成年人用户的游戏产品应在游戏相关界面明确给出“游戏适龄提示”标识;要积极探索运用人脸识别等手段强化用户识别的精准度。",
                    color = C3,
                    fontSize = 12.sp,
                    lineHeight = 12.sp,
                    fontWeight = FontWeight.Normal
                )
                Space(10)
                Text(
                    text = "3.坚决筑牢安全防线，抵制不良内容。严守内容安全底线，坚决禁止政治有害、虚无历史、污秽色情、血腥恐怖等违法违规内容；坚决抵制拜金主义、“娘炮”、“耽美”等不良文化；坚决反对追求“唯金钱”“唯流量”等不良倾向，下决心改变诱导玩家沉迷的各类规则和玩法设计；不得发布错误引导、诱导消费等内容；坚决抵制绕过监管机制，通过境外游戏平台向国内用户提供服务。",
                    color = C3,
                    fontSize = 12.sp,
                    lineHeight = 12.sp,
                    fontWeight = FontWeight.Normal
                )
                Space(10)
                Text(
                    text = "4.坚决夯实平台管理，明确具体要求。游戏企业必须建立健全游戏运营平台的管理机制，其中游戏广告平台不得推送违法违规游戏内容、不得向用户强制推送游戏广告；游戏直播平台不得设置高额打赏、未成年人打赏功能；游戏电商平台不得以任何形式向未成年人提供账号租赁交易服务；游戏陪练平台要集中清理违法违规信息和账号，不得向未成年人提供陪玩、代练等服务。",
                    color = C3,
                    fontSize = 12.sp,
                    lineHeight = 12.sp,
                    fontWeight = FontWeight.Normal
                )
                Space(10)
                Text(
                    text = "5.坚决遵守市场秩序，杜绝违规行为。游戏企业必须坚决遵守并维护市场秩序；要依法依规运营游戏产品，严禁无版号运营等违规行为；未经批准不得擅自变更运营单位；建立道德品行的审核标准，不得邀请违法失德艺人代言广告；坚决抵制利用大数据“杀熟”、抓取调用隐私信息等手段诱导用户沉迷游戏；加强版权保护，坚决抵制剽窃抄袭等不良行为。",
                    color = C3,
                    fontSize = 12.sp,
                    lineHeight = 12.sp,
                    fontWeight = FontWeight.Normal
                )
                Space(10)
                Text(
                    text = "6.坚决配合举报平台，开展自查自纠。游戏企业要积极配合国家防止未成年人沉迷网络游戏举报平台的工作，按照要求全面开展自查自纠；要建立完善举报反映问题核查处理响应机制和整改流程，及时回应群众呼声。",
                    color = C3,
                    fontSize = 12.sp,
                    lineHeight = 12.sp,
                    fontWeight = FontWeight.Normal
                )
                Space(10)
                Text(
                    text = "游戏企业应在游戏产品的研发、生产、销售、运营、推广、宣传等业务活动中，严格遵守本公约各项条款约束，在企业网站、游戏界面等显要位置全面展示本公约内容，用实际行动体现游戏企业的社会责任和社会担当。",
                    color = C3,
                    fontSize = 12.sp,
                    lineHeight = 12.sp,
                    fontWeight = FontWeight.Normal
                )
                Space(20)
            }
        }


        /**
         * The parameter type is State<Int>, which lets the button only read the count. Any change
         * to the count goes through the click lambda supplied by the caller.
         */
        @Composable
        fun PassButton(
            modifier: Modifier = Modifier,
            downTimeState: State<Int>,
            click: () -> Unit
        ){
            // A height of 36 dp with an 18 dp corner radius rounds both ends completely into a
            // pill. The clickable modifier covers the whole 82 × 36 dp area.
            Row(
                modifier = modifier
                    .width(82.dp)
                    .height(36.dp)
                    .background(MainColor, shape = RoundedCornerShape(18.dp))
                    .clickable { click() },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label is built from three texts: the pass string, the current count and the
                // seconds string, with a 2 dp spacer between each pair.
                Text(
                    text = stringResource(id = R.string.pass),
                    fontSize = 14.sp,
                    lineHeight = 14.sp,
                    color = WHITE
                )
                Spacer(Modifier.width(2.dp))
                // Reading downTimeState.value here subscribes this Text to the count. Each
                // decrement in NormalSplash therefore redraws the number, for example 2, then 1,
                // then 0 just before navigation.
                Text(
                    text = "${downTimeState.value}",
                    fontSize = 18.sp,
                    lineHeight = 18.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color = WHITE
                )
                Spacer(Modifier.width(2.dp))
                Text(
                    text = stringResource(id = R.string.second),
                    fontSize = 14.sp,
                    lineHeight = 14.sp,
                    color = WHITE
                )
            }
        }
    }
}
