/*
 * Loads the gift-card centre and the user's claimed codes from the API into Compose lists that
 * pages observe. Each request runs through BaseViewModel.launch, so a thrown error is only logged.
 * A reply without data shows the server's msg, or a generic error toast, and leaves the lists as
 * they were.
 */
package com.generic.sa.page.card.vm

import androidx.compose.runtime.mutableStateListOf
import com.generic.sa.data.http.ApiHelper
import com.generic.sa.data.model.RR
import com.generic.sa.data.viewmodel.BaseViewModel
import com.generic.sa.ext.ToastT
import com.generic.sa.page.card.m.CardGame
import com.generic.sa.page.card.m.MyGameCardData

class CardViewModel : BaseViewModel() {
    val hotList = mutableStateListOf<CardGame>()
    val newList = mutableStateListOf<CardGame>()
    val list = mutableStateListOf<CardGame>()
    val myGameCardData = mutableStateListOf<MyGameCardData>()

    /** The gift centre: data holds the lists "new", "hot" and "list". */
    fun requestCardData() {
        launch({
            // No uid or token is set here; ApiHelper adds them when the user is logged in.
            val params = newMap()
            params["api"] = "card_center"
            val rr: RR<Map<String, List<CardGame>>>? = ApiHelper.apiCall(params)
            val d = rr?.data
            if (d == null) {
                ToastT.error(rr?.msg ?: "请求错误.")
                return@launch
            }
            // Each list is cleared and then refilled. A missing key gives an empty list, so no
            // stale items remain.
            newList.clear(); newList.addAll(d["new"].orEmpty())
            hotList.clear(); hotList.addAll(d["hot"].orEmpty())
            list.clear(); list.addAll(d["list"].orEmpty())
        }, { logE(it.toString()) })
    }

    /** The codes the logged-in user has claimed, newest first. */
    fun requestMyCard() {
        launch({
            val params = newMap()
            params["api"] = "my_card"
            val rr: RR<List<MyGameCardData>>? = ApiHelper.apiCall(params)
            val d = rr?.data
            if (d == null) {
                ToastT.error(rr?.msg ?: "请求错误.")
                return@launch
            }
            myGameCardData.clear()
            myGameCardData.addAll(d)
        }, { logE(it.toString()) })
    }
}
