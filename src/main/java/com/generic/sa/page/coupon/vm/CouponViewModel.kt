/*
 * Loads and holds the coupon data of three pages: a game's coupon list, the points coupon centre,
 * and my coupons in unused, used and expired tabs. Each request builds a parameter map naming the
 * api, calls ApiHelper, and writes the answer into snapshot lists that composables read. My-coupon
 * tabs page by PAGE_SIZE, and types 1, 2 and 3 pick the list, page counter and more flag. A
 * successful claim reloads the first unused page and, once the centre list is filled, the centre
 * and the user's info.
 */
package com.generic.sa.page.coupon.vm

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.generic.sa.data.http.ApiHelper
import com.generic.sa.data.model.RR
import com.generic.sa.data.model.isOk
import com.generic.sa.data.viewmodel.BaseViewModel
import com.generic.sa.ext.ToastT
import com.generic.sa.page.coupon.m.CouponCenterBean
import com.generic.sa.page.coupon.m.CouponData
import com.generic.sa.page.main.game.m.Coupon
import com.generic.sa.page.user.vm.UserViewModel
import com.generic.sa.route.PageRoute

class CouponViewModel : BaseViewModel() {
    /** The coupons of the game that PageRoute.GameCouponList names. */
    val couponList = mutableStateListOf<Coupon>()
    /** The coupons that points buy. */
    val centerList = mutableStateListOf<CouponCenterBean>()

    /** My coupons: 1 unused, 2 used, 3 expired; each tab has its list, page and more-pages flag. */
    val myCouponTab: MutableIntState = mutableIntStateOf(1)
    /**
     * Returns the same state object as myCouponTab, so a write through either is seen by both.
     */
    val tab get() = myCouponTab
    val couponList1 = mutableStateListOf<Coupon>()
    val couponList2 = mutableStateListOf<Coupon>()
    val couponList3 = mutableStateListOf<Coupon>()
    val page1 = mutableIntStateOf(1)
    val page2 = mutableIntStateOf(1)
    val page3 = mutableIntStateOf(1)
    var isPage1LoadMore by mutableStateOf(false)
    var isPage2LoadMore by mutableStateOf(false)
    var isPage3LoadMore by mutableStateOf(false)
    /**
     * Cleared by the last block getMyCouponData passes to launch; nothing in this class sets it
     * true.
     */
    val loadMoreState = mutableStateOf(false)

    fun setMyCouponTab(t: Int) {
        myCouponTab.intValue = t
    }

    /**
     * Runs in GameCouponPage's effect, not on viewModelScope: leaving the page cancels it, so an answer still on its
     * way never refills the list that GameCouponDisposable has cleared.
     */
    suspend fun getCouponList() {
        val params = newMap()
        params["api"] = "coupon_list"
        params["gameid"] = PageRoute.GameCouponList.gameId.toString()
        // Any thrown error is only logged and leaves couponList untouched.
        val rr = runCatching { ApiHelper.apiCall<RR<CouponData>>(params) }.getOrElse { logE(it.toString()); return }
        if (rr == null) {
            ToastT.error("请求错误.")
            return
        }
        couponList.clear()
        // A null data body clears the list and adds nothing.
        couponList.addAll(rr.data?.data.orEmpty())
    }

    fun getMyCouponData(type: Int, page: Int) {
        launch({
            val params = newMap()
            params["api"] = "my_coupon"
            params["type"] = type.toString()
            params["page"] = page.toString()
            val rr: RR<CouponData>? = ApiHelper.apiCall(params)
            val d = rr?.data?.data ?: return@launch
            // Any type but 2 or 3 falls to the unused list.
            val list = when (type) { 2 -> couponList2; 3 -> couponList3; else -> couponList1 }
            // Drop this page and the ones after it before adding, so a page loaded again is not doubled.
            list.subList(minOf((page - 1) * PAGE_SIZE, list.size), list.size).clear()
            // For page 2 with 25 items held, subList(10, 25) is cleared and the new page follows
            // the first 10; for page 3 with 15 held, min(20, 15) gives an empty range, so nothing
            // is dropped.
            list.addAll(d)
            // A full page of 10 counts as more, even if the next page turns out empty.
            val more = d.size >= PAGE_SIZE
            when (type) { 2 -> isPage2LoadMore = more; 3 -> isPage3LoadMore = more; else -> isPage1LoadMore = more }
        }, { logE(it.toString()) }, { loadMoreState.value = false })
    }

    fun getCouponCenter() {
        launch({
            val params = newMap()
            params["api"] = "coupon_center"
            val rr: RR<List<CouponCenterBean>>? = ApiHelper.apiCall(params)
            if (rr == null) {
                ToastT.error("请求错误.")
                return@launch
            }
            centerList.clear()
            centerList.addAll(rr.data.orEmpty())
        }, { logE(it.toString()) })
    }

    /** Takes a coupon (a game's free one, or one of the centre for its points); it goes under my unused coupons. */
    fun claim(couponId: String?) {
        launch({
            val params = newMap()
            params["api"] = "coupon_get"
            // A null id is sent as an empty string.
            params["coupon_id"] = couponId ?: ""
            val rr: RR<Any>? = ApiHelper.apiCall(params)
            if (!rr.isOk()) {
                ToastT.warning(rr?.msg ?: "请求错误.")
                return@launch
            }
            ToastT.success("领取成功")
            page1.intValue = 1
            // Loading page 1 drops every held item first, so the unused list restarts from its
            // first page.
            getMyCouponData(1, 1)
            // A non-empty centre list is the only check for the centre having loaded; claims made
            // while it is empty skip this refresh.
            if (centerList.isNotEmpty()) {
                // The points and the stock have changed.
                UserViewModel().getUserInfo()
                getCouponCenter()
            }
        }, { logE(it.toString()) })
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
