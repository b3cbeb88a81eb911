// Stand-in for com.lzy.okgo.model.Progress of OkGo (com.lzy.net:okgo), which no registry serves:
// the state of one download task.
package com.lzy.okgo.model

class Progress(val tag: String, val url: String) {
    companion object {
        const val NONE = 0
        const val WAITING = 1
        const val LOADING = 2
        const val PAUSE = 3
        const val ERROR = 4
        const val FINISH = 5
    }

    @Volatile var status = NONE
    @Volatile var totalSize = -1L
    @Volatile var currentSize = 0L
    var filePath: String? = null
    var exception: Throwable? = null
    /**
     * fraction is worked out from the sizes here, while OkGo's Progress keeps it as a field.
     */
    val fraction: Float get() = if (totalSize > 0) currentSize * 1f / totalSize else 0f
}
