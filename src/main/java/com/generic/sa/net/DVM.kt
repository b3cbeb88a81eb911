package com.generic.sa.net

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.lzy.okgo.model.Progress
import com.lzy.okserver.download.DownloadListener
import java.io.File

//包含下载功能的view-model
class DVM : ViewModel() {
    var gameId=""
    var progressState: MutableFloatState = mutableFloatStateOf(0.0f)
    var textState: MutableState<String> = mutableStateOf("兑换账号")
    private val rm: MutableMap<String, Boolean> by lazy { HashMap() }
    var padding = 45f


    fun ready(gid: String, url: String) {
        gameId = gid
        if (!rm.containsKey(url) && url.isNotEmpty()) {
            rm[url] = true
            val task = DM.instance.getTask(url)
            if (task == null) {
                textState.value = "下载游戏"
                return
            }

            textState.value = "下载游戏"

            //并从新连接任务与监听器
            DM.instance.bindTask(url, dl)
        }
    }

    //OkGo下载监听器
    private val dl by lazy {
        object : DownloadListener("download") {
            private fun get(progress: Progress?): String {
                if (progress == null) {
                    progressState.floatValue = 0f
                    return "0%"
                }
                val totalSize = progress.totalSize
                val currentSize = progress.currentSize
                if (totalSize <= 0 || currentSize <= 0) {
                    progressState.floatValue = 0f
                    return "0%"
                }
                val r = currentSize * 1f / totalSize
                progressState.floatValue = r
                val percent = currentSize * 100 / totalSize
                return "$percent" + "%"
            }

            override fun onStart(progress: Progress?) {
                textState.value = "暂停下载(${get(progress)})"
            }

            override fun onProgress(progress: Progress?) {
                textState.value = "暂停下载(${get(progress)})"
            }

            override fun onError(progress: Progress?) {
                textState.value = "重新下载"
            }

            override fun onFinish(t: File?, progress: Progress?) {
                textState.value = "安装游戏"
                DM.instance.install(t, gameId)
            }

            override fun onRemove(progress: Progress?) {
                textState.value = "下载游戏"
            }
        }
    }

    fun download(gid: Int, url: String) {
        try {
            if (url.isEmpty()) return
            if (gid > 0) {
                DM.instance.start(gid, url, dl) {
                    textState.value = it
                }
            }
        } catch (_: Exception) {
        }
    }
}
