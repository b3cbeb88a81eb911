// Stand-in for com.lzy.okserver.download.DownloadListener of OkServer (com.lzy.net:okserver), which
// no registry serves: a task calls its listeners on the main thread; tag names the listener.
package com.lzy.okserver.download

import com.lzy.okgo.model.Progress
import java.io.File

/**
 * tag is a String here, while OkServer's listener takes any Object.
 */
abstract class DownloadListener(val tag: String) {
    abstract fun onStart(progress: Progress?)
    abstract fun onProgress(progress: Progress?)
    abstract fun onError(progress: Progress?)
    abstract fun onFinish(t: File?, progress: Progress?)
    abstract fun onRemove(progress: Progress?)
}
