/*
 * Names every page the app can show and carries each page's arguments. Every route is a singleton
 * object, so its fields keep their last values after the page is popped. All stack entries of one
 * route share those fields, so a page sees whatever was set most recently. Defaults such as 0,
 * empty strings and null stand for unset arguments.
 */
package com.generic.sa.route

import com.generic.sa.page.main.game.m.GameData
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.page.topic.m.GYGGameBean
import com.generic.sa.ui.home.HomeItemA

/**
 * One object per page. A route's arguments are fields of its object, set before it is pushed
 * (directly or through the setX form, which returns the route).
 */
sealed class PageRoute {
    object Splash : PageRoute()
    object Main : PageRoute()
    object Login : PageRoute()
    object Register : PageRoute()
    object Search : PageRoute()
    object GameDetail : PageRoute() {
        @JvmField var info: HomeGame? = null
        fun setInfo(game: HomeGame?) = apply { info = game }
    }
    object CardDetail : PageRoute() {
        @JvmField var gameId: Int = 0
        fun setGameId(id: Int) = apply { gameId = id }
    }
    object GameAccountOk : PageRoute() {
        /**
         * Starts as an empty GameData, so it is never null.
         */
        @JvmField var game: GameData = GameData()
    }
    object ExchangeRecord : PageRoute()
    object MyGameCard : PageRoute()
    object MyCoupon : PageRoute()
    object CouponCenter : PageRoute()
    object GameCouponList : PageRoute() {
        @JvmField var gameId: Int = 0
        fun setGameId(id: Int) = apply { gameId = id }
    }
    object MyIntegral : PageRoute()
    object MeSetting : PageRoute()
    object MeMessage : PageRoute()
    object SystemMessage : PageRoute()
    object CustomerServiceMessage : PageRoute()
    object CommunityMessage : PageRoute()
    object RealSigner : PageRoute()
    object BindPhone : PageRoute()
    object UnBindPhone : PageRoute()
    object ModifyPassword : PageRoute()
    object ModifyPasswordByMobile : PageRoute()
    object DeleteUser : PageRoute()
    object PrivacyProtocol : PageRoute()
    object UserProtocol : PageRoute()
    object FCMPolicy : PageRoute()
    object RenQi : PageRoute()
    object ChangXiao : PageRoute()
    object GYG : PageRoute()
    object GameTeam : PageRoute() {
        /**
         * Starts at 1, not 0, and the name starts empty.
         */
        @JvmField var index: Int = 1
        @JvmField var name: String = ""
    }
    object GameTopic : PageRoute() {
        @JvmField var game: GYGGameBean? = null
    }
    object GameTopicPublish : PageRoute() {
        /**
         * Stays 0 if the caller never sets it.
         */
        @JvmField var gameId: Int = 0
    }
    object PreviewImage : PageRoute() {
        @JvmField var image: String = ""
        fun setImage(url: String) = apply { image = url }
    }
    object Web : PageRoute() {
        @JvmField var url: String = ""
    }
    object DetailWeb : PageRoute() {
        @JvmField var title: String = ""
        /**
         * Held as a function rather than a string, so the url is computed each time it is called;
         * the default yields null.
         */
        @JvmField var url: () -> String? = { null }
        /**
         * Returns the route object typed as PageRoute, so the call chain yields the route itself.
         */
        fun setInfo(title: String, url: () -> String?): PageRoute = apply { this.title = title; this.url = url }
    }
    object ChooseCoinGameCard : PageRoute() {
        @JvmField var info: HomeItemA? = null
        fun setInfo(ad: HomeItemA?): PageRoute = apply { info = ad }
    }
    object MultiGameCard : PageRoute() {
        @JvmField var info: HomeItemA? = null
        fun setInfo(ad: HomeItemA?): PageRoute = apply { info = ad }
    }
}
