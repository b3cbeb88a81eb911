// Stand-in for OkDownload of OkServer (com.lzy.net:okserver), which no registry serves: the tasks by
// tag, each downloading over OkHttp into a folder (see DownloadTask).
package com.lzy.okserver

import android.os.Environment
import com.lzy.okgo.GetRequest
import com.lzy.okserver.download.DownloadTask
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class OkDownload private constructor() {
    var folder: String = File(Environment.getExternalStorageDirectory(), "download").path
    internal val client = OkHttpClient()
    internal val executor = Executors.newFixedThreadPool(3)
    /**
     * Tasks live only in this map here. OkServer also keeps them in its database and can restore
     * them.
     */
    internal val tasks = ConcurrentHashMap<String, DownloadTask>()

    fun getTask(tag: String): DownloadTask? = tasks[tag]

    companion object {
        private val one by lazy { OkDownload() }

        fun getInstance() = one

        /** The task under tag, made (not yet started) when there is none. */
        fun request(tag: String, request: GetRequest<File>): DownloadTask =
            one.tasks.getOrPut(tag) { DownloadTask(tag, request.url) }
    }
}
