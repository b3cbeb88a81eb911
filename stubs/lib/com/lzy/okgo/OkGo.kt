// Stand-in for OkGo (com.lzy.net:okgo), which no registry serves: only the GET request that
// OkDownload (okserver) takes; the download itself runs in com.lzy.okserver.download.DownloadTask.
package com.lzy.okgo

object OkGo {
    fun <T> get(url: String) = GetRequest<T>(url)
}

/**
 * Keeps only url here. OkGo's GetRequest also takes headers and params and can execute itself.
 */
class GetRequest<T>(val url: String)
