// The stand-in for the app's API server: coupons (代金券) of page/coupon/vm/CouponViewModel.
package com.generic.sa.stub

/**
 * Coupons of data/coupons.json, every field a string as page/coupon/m/CouponCenterBean has them; a game's own
 * coupons are free (integral 0), the coupon centre's cost integral points.
 * - coupon_list(gameid) → {data: [Coupon]} a game's coupons; Coupon {couponId, amount, useCdt, range, expiry, couponName}
 * - coupon_center → [CouponCenterBean] the coupons that points buy
 * - coupon_get(coupon_id) logged in: within user_limit_count and the stock (get_count < total_count), spends the
 *   integral, counts get_count up and keeps the coupon for the user
 * - my_coupon(type, page) logged in → {data: [Coupon]}, 10 a page, newest first; type 1 unused, 2 used, 3 expired
 * - summary(gameid) is a game's coupons for game_detail: couponAmount (their sum), couponNum (their number)
 */
object CouponApi {
    class Bean(
        val coupon_id: String, val gameid: String?, val game_type: String?, val amount: String?, val cdt: String?,
        val use_cdt: String?, val coupon_name: String?, val total_count: String?, var get_count: String?, val expiry: String?,
        val range: String?, val goods_type: String?, val integral: String?, val user_limit_count: String?, val status: String?,
        val begintime: String?, val endtime: String?,
    )

    /** A coupon a user holds; endtime in Unix seconds. */
    class Claim(val uid: Long, val bean: Bean, val gettime: Long, var endtime: Long?, var used: Boolean = false)

    const val PAGE_SIZE = 10
    val coupons: List<Bean> by lazy { Store.read<List<Bean>>("coupons.json") }
    val claims = ArrayList<Claim>()

    private fun Bean.price() = integral?.toIntOrNull() ?: 0

    private fun coupon(b: Bean) = mapOf("couponId" to b.coupon_id, "amount" to b.amount, "useCdt" to b.use_cdt,
        "range" to b.range, "expiry" to b.expiry, "couponName" to b.coupon_name)

    private fun Claim.type() = when {
        used -> 2
        (endtime ?: Long.MAX_VALUE) < Store.now() -> 3
        else -> 1
    }

    @Synchronized
    fun summary(gameid: Long): Map<String, Int> = coupons.filter { it.gameid == gameid.toString() }.let { l ->
        mapOf("couponAmount" to l.sumOf { it.amount?.toIntOrNull() ?: 0 }, "couponNum" to l.size)
    }

    fun register() {
        ApiServer.handle("coupon_list") { c ->
            val id = c.p("gameid")
            synchronized(this) { mapOf("data" to coupons.filter { it.gameid == id && it.price() == 0 }.map(::coupon)) }
        }
        ApiServer.handle("coupon_center") {
            synchronized(this) { coupons.filter { it.price() > 0 } }
        }
        ApiServer.handle("coupon_get") { c ->
            val u = c.user()
            synchronized(this) {
                val b = coupons.firstOrNull { it.coupon_id == c.p("coupon_id") } ?: throw Refuse("优惠券不存在")
                val got = b.get_count?.toIntOrNull() ?: 0
                if (claims.count { it.uid == u.uid && it.bean === b } >= (b.user_limit_count?.toIntOrNull() ?: 1)) throw Refuse("已达领取上限")
                if (got >= (b.total_count?.toIntOrNull() ?: 0)) throw Refuse("优惠券已领完")
                if (b.price() > 0) Store.points(u, -b.price(), "兑换${b.coupon_name}")
                b.get_count = (got + 1).toString()
                claims.add(Claim(u.uid, b, Store.now(), b.endtime?.toLongOrNull()))
                null
            }
        }
        ApiServer.handle("my_coupon") { c ->
            val u = c.user()
            val type = c.p("type").toIntOrNull() ?: 1
            val page = (c.params["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
            synchronized(this) {
                val l = claims.filter { it.uid == u.uid && it.type() == type }.reversed()
                mapOf("data" to l.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).map { coupon(it.bean) })
            }
        }
    }
}
