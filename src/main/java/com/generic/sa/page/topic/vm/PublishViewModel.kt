/*
 * Backs topic publishing in two steps. selectImages copies up to three picked images into the app
 * cache and keeps their paths. requestTopicAdd then posts those images with the text as image1 to
 * image3. Both calls share the images list, so a post sends whatever was picked before it, and a
 * successful post empties the list.
 */
package com.generic.sa.page.topic.vm

import androidx.compose.runtime.mutableStateListOf
import com.generic.sa.App
import com.generic.sa.MainActivity
import com.generic.sa.data.http.ApiHelper
import com.generic.sa.data.model.RR
import com.generic.sa.data.model.isOk
import com.generic.sa.data.viewmodel.BaseViewModel
import com.generic.sa.ext.ToastT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.TreeMap

class PublishViewModel : BaseViewModel() {
    /** Paths of the chosen images, copied into the cache dir; at most three. */
    val images = mutableStateListOf<String>()

    /** The system image picker; the chosen images beyond three are left out. */
    fun selectImages() {
        MainActivity.activity.pickImages { uris ->
            launch({
                // Only the free slots are taken: with one image kept and five picked, take(2)
                // copies two.
                uris.take(3 - images.size).forEach { uri ->
                    val f = File(App.app.cacheDir, "topic_${System.nanoTime()}.jpg")
                    // copied is false when the resolver gives no stream, and that uri is skipped.
                    val copied = withContext(Dispatchers.IO) {
                        App.app.contentResolver.openInputStream(uri)?.use { input ->
                            f.outputStream().use { input.copyTo(it) }
                        } != null
                    }
                    // Checked again after the suspending copy, since another pick may have filled
                    // the list meanwhile.
                    if (copied && images.size < 3) images.add(f.absolutePath)
                }
            }, { logE(it.toString()) })
        }
    }

    /** Posts the text and the images; onOk runs once the server has taken the topic. */
    fun requestTopicAdd(gameId: Int, text: String, onOk: () -> Unit) {
        launch({
            val params = newMap()
            params["api"] = "topic_add"
            params["gameid"] = gameId.toString()
            params["content"] = text
            val files = TreeMap<String, File>()
            images.forEachIndexed { i, path -> files["image${i + 1}"] = File(path) }
            val rr: RR<Any>? = ApiHelper.apiCall(params, files)
            if (rr.isOk()) {
                ToastT.success("发表成功")
                // On failure the images are kept, so a retry sends them again.
                images.clear()
                onOk()
            } else {
                ToastT.warning(rr?.msg ?: "请求错误.")
            }
        }, { ToastT.error(it.message ?: "发表失败") })
    }
}
