/*
 * Empties the view model's couponList when the owning DisposableEffect leaves composition.
 */
package com.generic.sa.page.coupon.v

import androidx.compose.runtime.DisposableEffectResult

import com.generic.sa.page.coupon.vm.CouponViewModel

/**
 * 游戏优惠券页面销毁处理类
 *
 * 该类实现DisposableEffectResult接口，用于在页面销毁时
 * 清空优惠券列表。
 */
class GameCouponDisposable(private val vm: CouponViewModel) : DisposableEffectResult {

    /**
     * 实现dispose方法，在页面销毁时被调用，用于清空优惠券列表
     */
    override fun dispose() {
        vm.couponList.clear()
    }
}
