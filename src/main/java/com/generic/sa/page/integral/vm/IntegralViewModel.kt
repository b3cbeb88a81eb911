/*
 * Loads and holds the points screens' data: sign-in status, task states, and the income and
 * expense entry lists. Each call launches a request through ApiHelper with an api parameter and
 * writes the answer into Compose state, so readers recompose. A successful sign-in or reward claim
 * reloads the affected status and the user's info. The two entry lists page by PAGE_SIZE, each
 * with its own page counter and no-more flag.
 */
package com.generic.sa.page.integral.vm

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.generic.sa.data.http.ApiHelper
import com.generic.sa.data.model.RR
import com.generic.sa.data.model.isOk
import com.generic.sa.data.viewmodel.BaseViewModel
import com.generic.sa.ext.toastShort
import com.generic.sa.page.integral.m.MyIntegralBean
import com.generic.sa.page.integral.m.SignDataBean
import com.generic.sa.page.integral.m.TaskStateBean
import com.generic.sa.page.user.vm.UserViewModel

class IntegralViewModel : BaseViewModel() {
    /**
     * Null until sign_status first answers ok.
     */
    val signData: MutableState<SignDataBean?> = mutableStateOf(null)
    // Task states: 0 not done, 1 reward to take, 2 rewarded
    val iconTaskState: MutableIntState = mutableIntStateOf(0)
    /**
     * Filled from the real_name field by rookieTask.
     */
    val signerTaskState: MutableIntState = mutableIntStateOf(0)
    val gameTaskState: MutableIntState = mutableIntStateOf(0)
    val nickTaskState: MutableIntState = mutableIntStateOf(0)

    val isIncome: MutableState<Boolean> = mutableStateOf(true)
    val inComPage: MutableState<Int> = mutableStateOf(1)
    val outPage: MutableState<Int> = mutableStateOf(1)
    val myInComeData: SnapshotStateList<MyIntegralBean> = mutableStateListOf()
    val myOutData: SnapshotStateList<MyIntegralBean> = mutableStateListOf()
    /**
     * Plain fields, not Compose state: composables reading them are not recomposed when they
     * change.
     */
    var page1NoMore = false
    var page2NoMore = false

    fun signStatus() {
        launch({
            val params = newMap()
            params["api"] = "sign_status"
            val r: RR<SignDataBean>? = ApiHelper.apiCall(params)
            // A failed answer keeps the previous sign data.
            if (r.isOk()) {
                signData.value = r?.data
            }
        })
    }

    fun signAction() {
        launch({
            val params = newMap()
            params["api"] = "sign_in"
            val r: RR<Any>? = ApiHelper.apiCall(params)
            if (r.isOk()) {
                "签到成功".toastShort()
                signStatus()
                UserViewModel().getUserInfo()
            } else {
                (r?.msg ?: "").toastShort("请求错误.")
            }
        })
    }

    fun sign() = signAction()

    fun taskStatus() {
        launch({
            val params = newMap()
            params["api"] = "task_status"
            val r: RR<TaskStateBean>? = ApiHelper.apiCall(params)
            // A missing body leaves every state as it was; a missing game field resets it to 0.
            r?.data?.let {
                gameTaskState.intValue = it.game ?: 0
            }
        })
    }

    fun rookieTask() {
        launch({
            val params = newMap()
            params["api"] = "rookie_task"
            val r: RR<TaskStateBean>? = ApiHelper.apiCall(params)
            r?.data?.let {
                iconTaskState.intValue = it.icon ?: 0
                nickTaskState.intValue = it.nickname ?: 0
                signerTaskState.intValue = it.real_name ?: 0
            }
        })
    }

    /** id: 1 avatar, 2 nickname, 3 real name. */
    fun getReward(id: Int) {
        launch({
            val params = newMap()
            params["api"] = "task_reward"
            params["task_id"] = id.toString()
            val r: RR<Any>? = ApiHelper.apiCall(params)
            if (r.isOk()) {
                "领取成功".toastShort()
                // Reloads the rookie states so the claimed task shows its new state.
                rookieTask()
                UserViewModel().getUserInfo()
            } else {
                (r?.msg ?: "").toastShort("请求错误.")
            }
        })
    }

    /** Loads the current page of both lists; a page replaces what was loaded from it on. */
    fun integralList() {
        // Each list is loaded in its own launch; neither waits for the other.
        loadPage(1, inComPage.value, myInComeData) { page1NoMore = it }
        loadPage(2, outPage.value, myOutData) { page2NoMore = it }
    }

    private fun loadPage(type: Int, page: Int, list: SnapshotStateList<MyIntegralBean>, noMore: (Boolean) -> Unit) {
        launch({
            val params = newMap()
            params["api"] = "integral_list"
            params["type"] = type.toString()
            params["page"] = page.toString()
            val r: RR<List<MyIntegralBean>>? = ApiHelper.apiCall(params)
            // A failed answer changes neither the list nor its flag.
            if (r.isOk()) {
                val d = r?.data ?: listOf()
                // For page 2 with 25 entries held, take(10) keeps the first page and the new
                // entries follow; for page 3 with 15 held, take(20) keeps all 15 and appends.
                val keep = list.take((page - 1) * PAGE_SIZE)
                list.clear()
                list.addAll(keep + d)
                // There are no more pages only when fewer than 10 came back; a full page of 10
                // leaves loading open.
                noMore(d.size < PAGE_SIZE)
            }
        })
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
