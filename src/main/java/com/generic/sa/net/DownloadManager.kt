/*
 * Wraps OkDownload, keying each task by the game id as a string and saving its package to
 * apks/<id>.apk in the external cache. start works as a toggle. With an existing task it rebinds
 * the listener and, by the task's status, starts, pauses, restarts or installs, sending the next
 * button label through cb; without a task it creates one. install marks the game downloaded and
 * installed in KV and hands the file to the system installer.
 */
package com.generic.sa.net

import com.blankj.utilcode.util.AppUtils
import com.generic.sa.App
import com.generic.sa.ext.toastShort
import com.generic.sa.utils.ZipCommentUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.lzy.okserver.download.DownloadTask
import java.io.File

//下载管理器
class DownloadManager private constructor() {
    companion object {
        val instance: DownloadManager by lazy { DownloadManager() }
    }


    fun start(gameId: Int, url: String, listener: DownloadListener, cb: (text: String) -> Unit) {
        val tag: String =gameId.toString()
        var task = getTask(tag)
        if (task != null) {
            // Unregistering by the listener's tag first means the task holds one copy of the
            // listener, not two.
            task.unRegister(listener.tag)
            task.register(listener)
            when (task.progress.status) {
                Progress.NONE -> {
                    task.start()
                    cb("暂停下载")
                }
                Progress.PAUSE -> {
                    task.start()
                    cb("暂停下载")
                }
                Progress.LOADING -> {
                    task.pause()
                    cb("继续下载")
                }
                Progress.WAITING -> {
                    task.pause()
                    cb("继续下载")
                }
                Progress.ERROR -> {
                    task.remove(true)
                    // An errored task is removed together with its file and recreated from the
                    // same url.
                    newTask(tag, url, listener)
                    cb("重试中")
                }
                Progress.FINISH -> {
                    // getPath is null when the file is gone, and install then does nothing.
                    install(File(getPath(tag)), tag)
                    cb("安装游戏")
                }
            }
            return
        }
        // cb is not called for a new task.
        newTask(tag, url, listener)
    }

    fun getPath(tag: String): String? {
        val apkDir = File(App.app.externalCacheDir, "apks/")
        val apkFile = File(apkDir, "$tag.apk")
        // Null until a file exists at apks/<tag>.apk.
        return if (apkFile.exists()) apkFile.absolutePath else null
    }

    fun install(apk: File?, tag: String) {
        if (apk != null && apk.exists()) {
            // Keys are per game, for example GAME_DOWNLOAD_42 and GAME_INSTALL_42 for tag "42".
            App.kv.putBoolean("GAME_DOWNLOAD_$tag", true)
            toastShort("下载完成")
            ZipCommentUtils.checkInstallApk(apk)
            AppUtils.installApp(apk)
            App.kv.putBoolean("GAME_INSTALL_$tag", true)
        }
    }

    fun newTask(tag: String, url: String, listener: DownloadListener) {
        val request = OkGo.get<File>(url)
        // save() records the task, so getTask can later find it by this tag.
        val task = OkDownload.request(tag, request).folder(File(App.app.externalCacheDir, "apks/").path).fileName("$tag.apk").save()
        task.start()
        task.register(listener)
    }


     fun bindTask(tag: String, listener: DownloadListener){
        val task = getTask(tag)
        task?.register(listener)
    }

    fun getTask(tag: String): DownloadTask? {
        return OkDownload.getInstance().getTask(tag)
    }

}
