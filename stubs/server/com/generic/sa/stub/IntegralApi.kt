// The stand-in for the app's API server: sign-in, tasks and the points list of page/integral/vm/IntegralViewModel.
package com.generic.sa.stub

import java.time.LocalDate
import java.util.TreeMap

/**
 * sign_status → {continued_days, signed_days, sign_list: the last 5 days to today [{day_time "M-d", integral}]};
 * sign_in: once a day, 10 points a day in a row more, at most 50; rookie_task → {icon, nickname, real_name};
 * task_status → {game}; task states 0 not done, 1 reward to take, 2 rewarded;
 * task_reward(task_id: 1 avatar, 2 nickname, 3 real name): 50 points once; integral_list(type: 1 income, 2 expense,
 * page from 1) → [{remark, add_time, amount}], 10 a page, newest first.
 */
object IntegralApi {
    private const val PAGE_SIZE = 10
    private val signs = HashMap<Long, TreeMap<Long, Int>>()
    private val rewards = HashMap<Long, MutableSet<Int>>()
    private val tasks = mapOf(
        1 to Pair("设置头像") { u: Store.User -> !u.icon.isNullOrEmpty() },
        // a nickname other than the one given at registration
        2 to Pair("设置昵称") { u: Store.User -> !u.nickname.isNullOrEmpty() && u.nickname != "用户${u.uid}" },
        3 to Pair("实名认证") { u: Store.User -> !u.realName.isNullOrEmpty() && !u.idcard.isNullOrEmpty() },
    )

    private fun today() = LocalDate.now().toEpochDay()

    /** The days signed in a row up to [day]. */
    private fun streak(days: Map<Long, Int>, day: Long): Int {
        var n = 0
        while (days.containsKey(day - n)) n++
        return n
    }

    private fun state(u: Store.User, id: Int): Int = when {
        rewards[u.uid]?.contains(id) == true -> 2
        tasks.getValue(id).second(u) -> 1
        else -> 0
    }

    fun register() {
        ApiServer.handle("sign_status") { c ->
            val u = c.user()
            synchronized(this) {
                val days = signs[u.uid].orEmpty()
                val today = today()
                mapOf(
                    "continued_days" to maxOf(streak(days, today), streak(days, today - 1)),
                    "signed_days" to days.size,
                    "sign_list" to (today - 4..today).map { d ->
                        val date = LocalDate.ofEpochDay(d)
                        mapOf("day_time" to "${date.monthValue}-${date.dayOfMonth}", "integral" to (days[d] ?: 0))
                    },
                )
            }
        }
        ApiServer.handle("sign_in") { c ->
            val u = c.user()
            synchronized(this) {
                val days = signs.getOrPut(u.uid) { TreeMap() }
                val today = today()
                if (days.containsKey(today)) throw Refuse("今日已签到")
                val amount = minOf(10 * (streak(days, today - 1) + 1), 50)
                Store.points(u, amount, "每日签到")
                days[today] = amount
            }
            null
        }
        ApiServer.handle("rookie_task") { c ->
            val u = c.user()
            synchronized(this) { mapOf("icon" to state(u, 1), "nickname" to state(u, 2), "real_name" to state(u, 3)) }
        }
        // the stand-in sees no game logins, so the daily game task stays undone
        ApiServer.handle("task_status") { c -> c.user(); mapOf("game" to 0) }
        ApiServer.handle("task_reward") { c ->
            val u = c.user()
            val id = c.p("task_id").toIntOrNull()?.takeIf { it in tasks } ?: throw Refuse("任务不存在")
            synchronized(this) {
                when (state(u, id)) {
                    0 -> throw Refuse("任务未完成")
                    2 -> throw Refuse("奖励已领取")
                }
                Store.points(u, 50, tasks.getValue(id).first)
                rewards.getOrPut(u.uid) { HashSet() }.add(id)
            }
            null
        }
        ApiServer.handle("integral_list") { c ->
            val u = c.user()
            val income = c.p("type") != "2"
            val page = (c.params["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
            Store.ledger(u).filter { (it.amount > 0) == income }
                .drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
                .map { mapOf("remark" to it.remark, "add_time" to it.add_time, "amount" to it.amount) }
        }
    }
}
