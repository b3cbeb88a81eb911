/*
 * Checks that CacheHelper gives back what was written and misses once the entry's time is over a
 * day old. It also checks that parseTime reads a Long as Unix seconds.
 */
package com.generic.sa.utils

import com.generic.sa.AppTest
import com.generic.sa.App
import com.generic.sa.ext.parseTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.File
import java.util.TimeZone

class UtilsTest : AppTest() {
    @Test
    fun cacheKeepsTheFirstWriteAndMissesAfterADay() = runBlocking {
        val api = "api${System.nanoTime()}"
        CacheHelper.writeCache(api, "p1", "{\"a\":1}")
        assertEquals("{\"a\":1}", CacheHelper.readCache(api, "p1"))
        // This is 25 hours back: 1000 × 60 × 60 × 25 = 90,000,000 ms, past a day.
        val old = System.currentTimeMillis() - 1000L * 60 * 60 * 25
        File(File(App.app.externalCacheDir, "jsons/$api"), "p1").writeText("$old#-*-#-*-#{}")
        assertNull(CacheHelper.readCache(api, "p1"))
    }

    @Test
    fun timesAreUnixSeconds() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            // In UTC, 86,400 seconds is exactly one day after the epoch. The zone is set only for
            // this call and restored in finally.
            assertEquals("1970-01-02", 86400L.parseTime("yyyy-MM-dd"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
