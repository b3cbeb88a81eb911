/*
 * Navigation helpers for the app's routes, built on a BackStack of PageRoute values. A route's
 * payload is passed by setting a field on the shared PageRoute object (Web.url or GameDetail.info)
 * just before pushing it. Game detail targets are first looked up in the ObjectBox store on a
 * background coroutine, then pushed on the main thread.
 */
package com.generic.sa.route

import android.text.TextUtils
import androidx.compose.runtime.Composable
import com.generic.sa.App
import com.generic.sa.db.AppObjectBox
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.page.main.home.m.HomeGame_
import com.generic.sa.page.main.home.m.Param
import com.generic.sa.page.user.m.isLogin
import com.github.zsoltk.compose.router.BackStack
import com.github.zsoltk.compose.router.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun AppRoute(startRoute: PageRoute) {
    // The router is keyed by the PageRoute class name, and each route on the stack is rendered by
    // routeContent.
    Router<PageRoute>(PageRoute::class.java.name, startRoute) { routeContent(it) }
}

fun jump(backStack: BackStack<PageRoute>, element: PageRoute, needLogin:Boolean = false){
    // If the account is not logged in, Login is pushed in place of the element, and the element is
    // not kept for later.
    if (needLogin){
        if (App.vm.account.value.isLogin()){
            backStack.push(element)
        } else{
            backStack.push(PageRoute.Login)
        }
    } else{
        backStack.push(element)
    }
}

/**
 * The JVM name keeps this extension from clashing with the top-level jump, since both compile to a
 * static jump(BackStack, PageRoute, boolean).
 */
@JvmName("jumpFrom")
fun BackStack<PageRoute>.jump(element: PageRoute, needLogin: Boolean = false) = jump(this, element, needLogin)

fun jumpAction(backStack: BackStack<PageRoute>, url: String){
    if (url.isEmpty()) return
    if (url.startsWith("http")){
        PageRoute.Web.url = url
        backStack.push(PageRoute.Web)
    } else if (TextUtils.isDigitsOnly(url)){
        // A numeric action is a game id: open its detail page if the game is stored locally
        GlobalScope.launch {
            // For example, the action "123" queries gameid 123. If no stored game matches, nothing
            // is pushed.
            AppObjectBox.get().boxFor(HomeGame::class.java).query()
                .equal(HomeGame_.gameid, url.toLongOrNull() ?:0L)
                .build().findFirst()?.let {
                    PageRoute.GameDetail.info = it
                    withContext(Dispatchers.Main){
                        backStack.push(PageRoute.GameDetail)
                    }
                }
        }

    }
}

fun bannerJump(backStack: BackStack<PageRoute>, p: Param?){
    p?: return
    if (p.targetUrl?.startsWith("http") == true){
        PageRoute.Web.url = p.targetUrl ?: ""
        backStack.push(PageRoute.Web)
    } else if ((p.gameid?: -1) > 1){

        GlobalScope.launch {
            AppObjectBox.get().boxFor(HomeGame::class.java).query()
                .equal(HomeGame_.gameid, p.gameid?:0)
                .build().findFirst()?.let {
                    PageRoute.GameDetail.info = it
                    withContext(Dispatchers.Main){
                        backStack.push(PageRoute.GameDetail)
                    }
                }
        }

    }
}
