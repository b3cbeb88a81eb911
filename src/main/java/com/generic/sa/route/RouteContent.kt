/*
 * Maps each route to the composable page it shows, for a back stack from the zsoltk compose
 * router. routeContent is called with the stack and composes only its last entry, so pages
 * navigate by pushing or popping routes. Arguments travel in the fields of the route objects
 * rather than through this function. The one exception is the Web url, which is passed in here.
 */
package com.generic.sa.route

import androidx.compose.runtime.Composable
import com.generic.sa.BuildConfig
import com.generic.sa.page.WebPage
import com.generic.sa.page.card.v.MyGameCardPage
import com.generic.sa.page.coupon.v.CouponCenterPage
import com.generic.sa.page.coupon.v.GameCouponPage
import com.generic.sa.page.coupon.v.MyCouponPage
import com.generic.sa.page.cxh.v.ChangXiaoPage
import com.generic.sa.page.game.v.CardDetailPage
import com.generic.sa.page.game.v.GameAccountOk
import com.generic.sa.page.game.v.GameDetailPage
import com.generic.sa.page.game.v.SearchPage
import com.generic.sa.page.integral.v.MyIntegralDetailPage
import com.generic.sa.page.main.exchange.v.ExchangeRecordPage
import com.generic.sa.page.main.v.MainPage
import com.generic.sa.page.policy.v.FCMPage
import com.generic.sa.page.policy.v.PrivacyPage
import com.generic.sa.page.policy.v.UserProtocolPage
import com.generic.sa.page.rqh.v.RenQiPage
import com.generic.sa.page.splash.v.SplashPage
import com.generic.sa.page.topic.v.GYGPage
import com.generic.sa.page.topic.v.GameTopicPage
import com.generic.sa.page.topic.v.PreviewImagePage
import com.generic.sa.page.topic.v.PublishPage
import com.generic.sa.page.topic.v.TopicGameListPage
import com.generic.sa.page.user.v.DeleteUserAccount
import com.generic.sa.page.user.v.LoginPage
import com.generic.sa.page.user.v.CommunityMessagePage
import com.generic.sa.page.user.v.CustomerServiceMessagePage
import com.generic.sa.page.user.v.MessagePage
import com.generic.sa.page.user.v.SystemMessagePage
import com.generic.sa.page.user.v.BindPage
import com.generic.sa.page.user.v.UnBindPage
import com.generic.sa.page.user.v.ModifyPasswordPage
import com.generic.sa.page.user.v.ModifyPasswordPageByMobile
import com.generic.sa.page.user.v.RegisterPage
import com.generic.sa.page.user.v.SettingPage
import com.generic.sa.page.user.v.SignerPage
import com.generic.sa.ui.home.MainPage1
import com.generic.sa.ui.home.MainPage2
import com.github.zsoltk.compose.router.BackStack
import com.generic.sa.ui.home.MainPage3

/**
 * Shows only the route on top of the back stack, so pushing a route replaces what is on screen and
 * popping shows the one beneath. Routes without a branch here, and HOME values other than 1, 2 and
 * 3, fall back to the default MainPage rather than failing.
 */
val routeContent: @Composable (BackStack<PageRoute>) -> Unit = { backStack ->
    when (backStack.last()) {
        // Branches match the singleton route objects by equality, so their order makes no
        // difference.
        PageRoute.Splash -> SplashPage.Page(backStack)
        // The build flavour's HOME value picks which home page variant is shown
        PageRoute.Main -> when (BuildConfig.HOME) {
            // The variant is fixed per build by BuildConfig, so one install always shows the same
            // home page.
            1 -> MainPage1(backStack)
            2 -> MainPage2(backStack)
            3 -> MainPage3(backStack)
            else -> MainPage(backStack)
        }

        // Every page gets the same back stack, so each page navigates onward or back through it.
        PageRoute.RenQi -> RenQiPage(backStack)
        // When another route is pushed on top, this page leaves composition. Any state it holds in
        // remember is lost and built again when the route is popped back.
        PageRoute.ChangXiao -> ChangXiaoPage(backStack)
        PageRoute.UnBindPhone -> UnBindPage(backStack)
        PageRoute.BindPhone -> BindPage(backStack)
        // PublishPage gets no game id here; the id stays in PageRoute.GameTopicPublish.gameId.
        PageRoute.GameTopicPublish -> PublishPage(backStack)
        // GameTopicPage's game likewise stays in PageRoute.GameTopic.game.
        PageRoute.GameTopic -> GameTopicPage(backStack)
        PageRoute.GYG -> GYGPage(backStack)
        // The GameTeam route shows TopicGameListPage, so the route name and the page name do not
        // match.
        PageRoute.GameTeam -> TopicGameListPage(backStack)
        PageRoute.RealSigner -> SignerPage(backStack)
        PageRoute.FCMPolicy -> FCMPage(backStack)
        PageRoute.UserProtocol -> UserProtocolPage(backStack)
        PageRoute.PrivacyProtocol -> PrivacyPage(backStack)
        PageRoute.ExchangeRecord -> ExchangeRecordPage(backStack)
        PageRoute.MyGameCard -> MyGameCardPage(backStack)
        // CardDetail is given only the back stack here, and its id is held in
        // PageRoute.CardDetail.gameId rather than passed.
        PageRoute.CardDetail -> CardDetailPage(backStack)
        PageRoute.MeMessage -> MessagePage(backStack)
        PageRoute.SystemMessage -> SystemMessagePage(backStack)
        PageRoute.CustomerServiceMessage -> CustomerServiceMessagePage(backStack)
        PageRoute.CommunityMessage -> CommunityMessagePage(backStack)
        PageRoute.MeSetting -> SettingPage(backStack)
        PageRoute.ModifyPassword -> ModifyPasswordPage(backStack)
        PageRoute.ModifyPasswordByMobile -> ModifyPasswordPageByMobile(backStack)
        PageRoute.MyIntegral -> MyIntegralDetailPage(backStack)
        PageRoute.MyCoupon -> MyCouponPage(backStack)
        PageRoute.CouponCenter -> CouponCenterPage(backStack)
        PageRoute.GameCouponList -> GameCouponPage(backStack)
        PageRoute.Login -> LoginPage(backStack)
        PageRoute.Register -> RegisterPage(backStack)
        PageRoute.Search -> SearchPage(backStack)
        // Web is one shared object, so its url is read when this page is composed and not when the
        // route was pushed. Set url before pushing Web. Two Web entries on the stack both show
        // whichever url was set last.
        PageRoute.Web -> WebPage(backStack, PageRoute.Web.url)
        // GameDetail's info is likewise left in the route object and not passed.
        PageRoute.GameDetail -> GameDetailPage(backStack)
        // PreviewImage's image url likewise stays in the route field.
        PageRoute.PreviewImage -> PreviewImagePage(backStack)
        // GameAccountOk here is the page function from page.game.v, which has the same name as the
        // route object.
        PageRoute.GameAccountOk -> GameAccountOk(backStack)
        PageRoute.DeleteUser -> DeleteUserAccount(backStack)
        else -> MainPage(backStack)
    }
}
