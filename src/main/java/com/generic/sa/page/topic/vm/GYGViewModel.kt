/*
 * Loads the data of the game-circle pages from the API: a banner, the game list and the topics of
 * one game. Each request runs in launch, and on success its answer replaces the whole content of
 * its state list, so Compose readers recompose. Thrown errors go to logE. A non-ok answer shows a
 * toast, except for the banner.
 */
package com.generic.sa.page.topic.vm

import androidx.compose.runtime.mutableStateListOf
import com.generic.sa.data.http.ApiHelper
import com.generic.sa.data.model.RR
import com.generic.sa.data.model.isOk
import com.generic.sa.data.viewmodel.BaseViewModel
import com.generic.sa.ext.ToastT
import com.generic.sa.page.main.home.m.Slider
import com.generic.sa.page.topic.m.GYGGameBean
import com.generic.sa.page.topic.m.GameTopicBean
import com.generic.sa.page.topic.m.TopicData

/**
 * The game circles. The lists are filled in place, so pages that remember them see each answer.
 */
class GYGViewModel : BaseViewModel() {
    val banner = mutableStateListOf<Slider>()
    val gameData = mutableStateListOf<GYGGameBean>()
    /** The topics of the game open on GameTopicPage, newest first. */
    val topics = mutableStateListOf<GameTopicBean>()

    /**
     * On a non-ok answer the old banner stays, and the user is shown nothing.
     */
    fun requestBannerData() {
        launch({
            val params = newMap()
            params["api"] = "topic_banner"
            val rr: RR<List<Slider>>? = ApiHelper.apiCall(params)
            if (rr.isOk()) {
                banner.clear()
                // A null data still clears the banner and leaves it empty.
                banner.addAll(rr?.data ?: emptyList())
            }
        }, { logE(it.toString()) })
    }

    fun requestGameTeam() {
        launch({
            val params = newMap()
            params["api"] = "topic_game_list"
            val rr: RR<List<GYGGameBean>>? = ApiHelper.apiCall(params)
            if (rr.isOk()) {
                gameData.clear()
                gameData.addAll(rr?.data ?: emptyList())
            } else {
                ToastT.error(rr?.msg ?: "请求错误.")
            }
        }, { logE(it.toString()) })
    }

    fun requestTopicList(gameId: Int) {
        // The list of the game shown before is dropped at once, not when the answer comes.
        topics.clear()
        launch({
            val params = newMap()
            params["api"] = "topic_list"
            params["gameid"] = gameId.toString()
            val rr: RR<TopicData>? = ApiHelper.apiCall(params)
            if (rr.isOk()) {
                // Cleared again because calls for different games may overlap. Without this the
                // list could hold two answers appended, and this way it ends with the one that
                // arrives last.
                topics.clear()
                topics.addAll(rr?.data?.list ?: emptyList())
            } else {
                ToastT.error(rr?.msg ?: "请求错误.")
            }
        }, { logE(it.toString()) })
    }
}
