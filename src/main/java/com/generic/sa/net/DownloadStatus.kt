/*
 * The statuses a download listener reports, plus a four-field tuple that carries them.
 */
package com.generic.sa.net

//下载状态, 由DownloadViewModel的下载监听器发出
enum class DownloadStatus {
    READY, FAIL, DOWNLOADING, PROGRESS_FINISH, PROGRESS_INIT, PROGRESS_INTERRUPT, PROGRESS_WAIT
}

data class Quadruple<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)
