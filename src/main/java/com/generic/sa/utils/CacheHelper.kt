/*
 * Caches text responses as files under the external cache directory, in a folder per api and a
 * file per tag. init must run first to set the base path; before that, reads return null and
 * writes do nothing. Each file holds the write time, a separator and the response, and a read
 * returns the response only while it is at most one day old.
 */
package com.generic.sa.utils

import com.generic.sa.App
import java.io.File

object CacheHelper {
    private const val EXPIRE_TIME = 1000 * 60 * 60 * 24
    private const val LINK = "#-*-#-*-#"
    private var path: String? = null

    fun init() {
        val dir = File(App.app.externalCacheDir, "jsons/")
        val cachePath: String = dir.absolutePath
        if (!dir.exists()) {
            dir.mkdir()
        }
        path = cachePath
    }

    suspend fun readCache(api: String, tag: String): String? {
        val nowTime = System.currentTimeMillis()
        if (!path.isNullOrEmpty()) {
            val dir = File(path, "$api/")
            if (dir.exists()) {
                val file = File(dir, tag)
                if (file.exists() && file.isFile) {
                    val content = file.readText()
                    if (content.isNotEmpty() && content.contains(LINK)) {
                        val stringList = content.split(LINK)
                        // A response that itself contains the separator splits into more than two
                        // parts and is treated as a miss.
                        if (stringList.size == 2) {
                            val time = stringList[0].toLongOrNull()
                            // A missing or unparseable timestamp counts as 0, so the entry always
                            // reads as expired.
                            if (nowTime - (time ?: 0L) > EXPIRE_TIME) {
                                return null
                            } else {
                                return stringList[1]
                            }
                        }
                    }
                }
            } else {
                dir.mkdir()
            }
        }
        return null
    }

    suspend fun writeCache(api: String, tag: String, response: String) {
        val nowTime = System.currentTimeMillis()
        if (!path.isNullOrEmpty()) {
            val dir = File(path, "$api/")
            if (!dir.exists()) {
                dir.mkdir()
            }
            val file = File(dir, tag)
            file.writeText("$nowTime$LINK$response")
        }
    }
}
