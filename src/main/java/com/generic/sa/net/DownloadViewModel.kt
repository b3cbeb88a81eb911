/*
 * Drives one game's download button. textState holds the label and progressState the 0 to 1
 * fraction, and both are updated by one shared OkGo listener. A page calls ready with the game id
 * and url, which labels the button from any existing task and reattaches the listener; download
 * then toggles the task through DownloadManager. Every listener event also stores the task's url
 * key, status, fraction and file uri in downloadLink, so other screens can observe all downloads.
 */
package com.generic.sa.net

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.generic.sa.MainActivity
import com.generic.sa.utils.EncryptUtil
import com.lzy.okgo.model.Progress
import com.lzy.okserver.download.DownloadListener
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow

//包含下载功能的view-model
class DownloadViewModel : ViewModel() {
    companion object {
        //与页面里viewModel()取到的是同一个(MainActivity的)
        fun get(): DownloadViewModel = ViewModelProvider(MainActivity.activity)[DownloadViewModel::class.java]
    }

    //下载地址的md5 -> (md5, 状态, 进度, 文件uri)
    val downloadLink = MutableStateFlow<Map<String, Quadruple<String, DownloadStatus, Float, String>>>(emptyMap())
    /**
     * The id from the latest ready call. onFinish installs under this id.
     */
    var gameId=""
    var progressState: MutableFloatState = mutableFloatStateOf(0.0f)
    var textState: MutableState<String> = mutableStateOf("兑换账号")
    /**
     * Urls already handled by ready. Each url is checked once per view model instance.
     */
    private val checkedUrls: MutableMap<String, Boolean> by lazy { HashMap() }
    var padding = 45f


    fun ready(gid: String, url: String) {
        gameId = gid
        // An empty url is never recorded. A later call for a url that was already checked only
        // updates gameId.
        if (!checkedUrls.containsKey(url) && url.isNotEmpty()) {
            checkedUrls[url] = true
            val task = DownloadManager.instance.getTask(gid)
            if (task == null) {
                textState.value = "下载游戏"
                return
            }

            // NONE, WAITING and LOADING fall to the else branch and show the pause label.
            textState.value = when (task.progress.status) {
                Progress.FINISH -> "安装游戏"
                Progress.ERROR -> "重新下载"
                Progress.PAUSE -> "继续下载"
                else -> "暂停下载"
            }

            //并从新连接任务与监听器
            DownloadManager.instance.bindTask(gid, downloadListener)
        }
    }

    //OkGo下载监听器
    private val downloadListener by lazy {
        // The "download" tag lets DownloadManager unregister this listener before registering it
        // again.
        object : DownloadListener("download") {
            private fun progressText(progress: Progress?): String {
                if (progress == null) {
                    progressState.floatValue = 0f
                    return "0%"
                }
                val totalSize = progress.totalSize
                val currentSize = progress.currentSize
                // A zero or negative size shows 0%, which also avoids dividing by zero.
                if (totalSize <= 0 || currentSize <= 0) {
                    progressState.floatValue = 0f
                    return "0%"
                }
                progressState.floatValue = currentSize * 1f / totalSize
                // Long division floors the percent: 512 of 1024 bytes gives 50, and 1023 of 1024
                // gives 99.
                val percent = currentSize * 100 / totalSize
                return "$percent" + "%"
            }

            private fun link(progress: Progress?, status: DownloadStatus) {
                progress ?: return
                val md5 = EncryptUtil.encrypt(progress.url)
                // A missing file path is stored as an empty string.
                val uri = progress.filePath?.let { Uri.fromFile(File(it)).toString() } ?: ""
                // Each event replaces the entry for its url, so only the latest status per
                // download is kept. Assigning a new map makes the StateFlow emit, but an entry
                // equal to the previous one emits nothing.
                downloadLink.value += md5 to Quadruple(md5, status, progress.fraction, uri)
            }

            override fun onStart(progress: Progress?) {
                textState.value = "暂停下载(${progressText(progress)})"
                link(progress, DownloadStatus.READY)
            }

            override fun onProgress(progress: Progress?) {
                textState.value = "暂停下载(${progressText(progress)})"
                // OkGo's status maps to DownloadStatus here. Any status not listed becomes
                // PROGRESS_INIT.
                link(progress, when (progress?.status) {
                    Progress.LOADING -> DownloadStatus.DOWNLOADING
                    Progress.PAUSE -> DownloadStatus.PROGRESS_INTERRUPT
                    Progress.WAITING -> DownloadStatus.PROGRESS_WAIT
                    else -> DownloadStatus.PROGRESS_INIT
                })
            }

            override fun onError(progress: Progress?) {
                textState.value = "重新下载"
                link(progress, DownloadStatus.FAIL)
            }

            override fun onFinish(t: File?, progress: Progress?) {
                textState.value = "安装游戏"
                link(progress, DownloadStatus.PROGRESS_FINISH)
                // Installs under gameId, the id from the latest ready call, rather than under the
                // finished task's own tag.
                DownloadManager.instance.install(t, gameId)
            }

            override fun onRemove(progress: Progress?) {
                textState.value = "下载游戏"
                link(progress, DownloadStatus.PROGRESS_INIT)
            }
        }
    }

    fun download(gid: Int, url: String) {
        try {
            if (url.isEmpty()) return
            // Ids of 0 or less are ignored.
            if (gid > 0) {
                DownloadManager.instance.start(gid, url, downloadListener) {
                    textState.value = it
                }
            }
        } catch (_: Exception) {
            textState.value = "重新下载"
        }
    }
}
