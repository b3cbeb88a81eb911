package com.generic.sa.page.coupon.v

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.generic.sa.page.coupon.vm.CouponViewModel
import com.generic.sa.page.main.game.m.Coupon
import com.generic.sa.ui.components.EmptyView
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.swipe.SwipeToLoadLayout

@Composable
fun CouponListContent(
    loadMore: Boolean,
    vm: CouponViewModel,
    list: List<Coupon>,
    onLoadMore: () -> Unit,
    item: @Composable (Coupon) -> Unit
) {
    // Keyed on all four inputs, so the callback never reads a stale list or flag.
    SwipeToLoadLayout(
        vm.loadMoreState.value,
        remember(loadMore, list, vm, onLoadMore) {
            {
                // Only ask for the next page when something is already listed.
                if (list.isNotEmpty()) {
                    // Set before the request, so loading shows only when the caller reports more
                    // pages.
                    vm.loadMoreState.value = loadMore
                    onLoadMore()
                } else {
                    // Clearing the state here keeps an empty list from staying stuck in loading.
                    vm.loadMoreState.value = false
                }
            }
        }
    ) {
        if (list.isEmpty()) EmptyView() else {
            LazyColumn(content = remember(list, item) {
                {
                    items(list.size) {
                        item(list[it])
                        Space(18)
                    }
                }
            })
        }
    }
}

@Composable
fun ExpireCouponItem(coupon: Coupon) {
    // Same grey colours as the used item; only the third argument differs.
    MyCouponItem(Color(0xD6AFAFAF), Color(0xD6A2A2A2), 3, coupon)
}

@Composable
fun UsedCouponItem(coupon: Coupon) {
    MyCouponItem(Color(0xD6AFAFAF), Color(0xD6A2A2A2), 2, coupon)
}

@Composable
fun UnUsedCouponItem(coupon: Coupon) {
    MyCouponItem(Color(0xD6FF8202), Color(0xD6FFB028), 1, coupon)
}
