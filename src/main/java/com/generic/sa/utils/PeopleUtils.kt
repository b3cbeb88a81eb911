/*
 * Turns a game id into a stable display count that grows by one each day.
 */
package com.generic.sa.utils

import kotlin.random.Random

object PeopleUtils {

    // whole days elapsed since the fixed start timestamp
    private val count by lazy {
        val now = System.currentTimeMillis()
        val start = 1717603200000
        val allDay: Long = 24 * 60 * 60 * 1000
        (now - start) / allDay
    }

    fun randomCount(gameId: Int): String {
        // Seeding by gameId gives the same base for a game on every call; e.g. c = 5000 shows
        // "5.0千", and c = 150000 shows "15.0万".
        val c = Random(gameId).nextInt(1000, 200000) + count
        return if (1000 <= c && c < 10000) {
            "${c / 1000.0}千"
        } else {
            "${c / 10000.0}万"
        }
    }
}
