// Stand-in for com.lzy.okserver.download.DownloadTask of OkServer (com.lzy.net:okserver), which no
// registry serves: downloads progress.url over OkHttp into folder/fileName; a pause keeps the part
// file and start() resumes it with a Range request.
package com.lzy.okserver.download

import android.os.Handler
import android.os.Looper
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class DownloadTask(tag: String, url: String) {
    val progress = Progress(tag, url)
    private var folder = OkDownload.getInstance().folder
    /**
     * The name defaults to the tag here. OkServer, when no name is set, takes it from the response
     * or the URL.
     */
    private var fileName = tag
    private val listeners = ConcurrentHashMap<String, DownloadListener>()
    private val main = Handler(Looper.getMainLooper())

    fun folder(folder: String) = apply { this.folder = folder }
    fun fileName(fileName: String) = apply { this.fileName = fileName }
    /**
     * save() stores nothing here, while OkServer's save() writes the task's progress to its
     * database.
     */
    fun save() = this
    fun register(listener: DownloadListener) = apply { listeners[listener.tag] = listener }
    fun unRegister(tag: String) {
        listeners.remove(tag)
    }

    fun start() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return
        progress.status = Progress.WAITING
        OkDownload.getInstance().executor.execute { synchronized(this) { run() } }
    }

    fun pause() {
        when (progress.status) {
            Progress.WAITING -> { progress.status = Progress.PAUSE; post { it.onProgress(progress) } }
            Progress.LOADING -> progress.status = Progress.PAUSE // the running download stops and tells
        }
    }

    fun remove(deleteFile: Boolean): DownloadTask {
        pause()
        OkDownload.getInstance().tasks.remove(progress.tag)
        if (deleteFile) progress.filePath?.let { File(it).delete() }
        val all = listeners.values.toList()
        listeners.clear()
        main.post { all.forEach { it.onRemove(progress) } }
        return this
    }

    private fun post(call: (DownloadListener) -> Unit) {
        main.post { listeners.values.forEach(call) }
    }

    private fun run() {
        if (progress.status != Progress.WAITING) return
        progress.status = Progress.LOADING
        val file = File(folder, fileName)
        progress.filePath = file.path
        post { it.onStart(progress) }
        var done = false
        try {
            file.parentFile?.mkdirs()
            progress.currentSize = if (file.exists()) file.length() else 0
            val request = Request.Builder().url(progress.url)
            if (progress.currentSize > 0) request.header("Range", "bytes=${progress.currentSize}-")
            OkDownload.getInstance().client.newCall(request.build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val body = response.body ?: throw IOException("no body")
                // 200 instead of 206: the server sends the whole file, so it is written anew
                if (response.code != 206) progress.currentSize = 0
                progress.totalSize = if (body.contentLength() < 0) -1 else progress.currentSize + body.contentLength()
                FileOutputStream(file, progress.currentSize > 0).use { out ->
                    val input = body.byteStream()
                    val buffer = ByteArray(8192)
                    var told = 0L
                    while (progress.status == Progress.LOADING) {
                        val n = input.read(buffer)
                        if (n < 0) { done = true; break }
                        out.write(buffer, 0, n)
                        progress.currentSize += n
                        if (System.currentTimeMillis() - told >= 200) {
                            told = System.currentTimeMillis()
                            post { it.onProgress(progress) }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            if (progress.status == Progress.LOADING) {
                progress.exception = e
                progress.status = Progress.ERROR
                post { it.onError(progress) }
            }
            return
        }
        if (done) {
            progress.totalSize = progress.currentSize
            progress.status = Progress.FINISH
            post { it.onProgress(progress); it.onFinish(file, progress) }
        } else if (progress.status == Progress.PAUSE) {
            post { it.onProgress(progress) }
        }
    }
}
