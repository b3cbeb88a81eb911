/*
 * Loads and changes one game's data for the game pages. Each method builds a parameter map with an
 * api name and calls ApiHelper.apiCall inside launch. It then either publishes the result into
 * Compose state (gameData, exchangeList) or reports the outcome with a toast. The second lambda
 * passed to launch only logs what it receives.
 */
package com.generic.sa.page.main.game.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.generic.sa.data.http.ApiHelper
import com.generic.sa.data.model.RR
import com.generic.sa.data.model.isOk
import com.generic.sa.data.viewmodel.BaseViewModel
import com.generic.sa.ext.ToastT
import com.generic.sa.page.main.exchange.m.ExchangeRecord
import com.generic.sa.page.main.game.m.GameData

class GameViewModel : BaseViewModel() {
    val gameData: MutableState<GameData?> = mutableStateOf(null)
    //未成年或未实名时显示温馨提示
    val realState: MutableState<Boolean> = mutableStateOf(false)
    //兑换记录, 新的在前
    val exchangeList = mutableStateListOf<ExchangeRecord>()

    fun gameDetail(gameId: Number) {
        launch({
            val params = newMap()
            params["api"] = "game_detail"
            // toString keeps the Number's own form, so 12L gives "12" but 12.0 gives "12.0".
            params["gameid"] = gameId.toString()
            val rr: RR<GameData>? = ApiHelper.apiCall(params)
            val d = rr?.data
            // A missing body and missing data both show a toast and leave gameData at its earlier
            // value.
            if (d == null) {
                ToastT.error(rr?.msg ?: "请求错误.")
                return@launch
            }
            gameData.value = d
        }, { logE(it.toString()) })
    }

    /** 免费领号: spends the game's points; cb(true) once the account is claimed. */
    fun exchange(gameId: Long, integral: Int, intro: String, cb: (Boolean) -> Unit) {
        launch({
            val params = newMap()
            params["api"] = "exchange"
            params["gameid"] = gameId.toString()
            params["integral"] = integral.toString()
            params["intro"] = intro
            val rr: RR<Any>? = ApiHelper.apiCall(params)
            if (rr.isOk()) ToastT.success("领取成功") else ToastT.error(rr?.msg ?: "请求错误.")
            // cb receives the same isOk result that chose the toast, and it gets it after the
            // toast is shown.
            cb(rr.isOk())
        }, { logE(it.toString()) })
    }

    fun exchangeRecord() {
        launch({
            val params = newMap()
            params["api"] = "exchange_record"
            val rr: RR<List<ExchangeRecord>>? = ApiHelper.apiCall(params)
            val d = rr?.data
            // On failure the earlier records stay; an empty data list, however, clears them.
            if (d == null) {
                ToastT.error(rr?.msg ?: "请求错误.")
                return@launch
            }
            // clear then addAll swaps in the server's records in the order they were received.
            exchangeList.clear()
            exchangeList.addAll(d)
        }, { logE(it.toString()) })
    }

    /** 领取礼包: the code goes to 我的礼包. */
    fun getCard(cardid: Int?) {
        launch({
            val params = newMap()
            params["api"] = "get_card"
            // A null cardid is sent as "0".
            params["cardid"] = (cardid ?: 0).toString()
            val rr: RR<Any>? = ApiHelper.apiCall(params)
            if (rr.isOk()) ToastT.success("领取成功,请在我的礼包中查看") else ToastT.error(rr?.msg ?: "请求错误.")
        }, { logE(it.toString()) })
    }
}
