// The stand-in for the app's API server (test class path; runs alone with ApiServer.main): answers each `api` in the RR shape.
package com.generic.sa.stub

import com.generic.sa.BuildConfig
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A refusal: the answer is code 0 with msg. */
class Refuse(msg: String) : Exception(msg)

/** One call: the form fields, and the uploaded files (multipart parts that have a file name). */
class Call(val params: Map<String, String>, val files: Map<String, ByteArray>) {
    fun p(name: String): String = params[name] ?: throw Refuse("缺少参数 $name")

    /** The user that uid and token name. */
    fun user(): Store.User = Store.byToken(params["uid"], params["token"]) ?: throw Refuse("请先登录")
}

/**
 * POST (form or multipart) to / with `api` naming the handler: {"code":1,"msg":"ok","data":…} or
 * {"code":0,"msg":…}. GET /files/<name> serves stubs/server/files/<name> (and uploads), and
 * /files/<gameid>.apk, /files/app.apk a small package made for that game or for the app.
 * The folder is the system property stub.dir, else stubs/server under the working directory.
 */
object ApiServer {
    /** Where the app looks for it: BuildConfig.API_URL (mvn -Dapi.url=http://127.0.0.1:<port>/ moves both). */
    val BASE: String = BuildConfig.API_URL
    val dir = File(System.getProperty("stub.dir") ?: "stubs/server")
    val gson = GsonBuilder().serializeNulls().create()
    private val handlers = ConcurrentHashMap<String, (Call) -> Any?>()
    private var server: HttpServer? = null

    fun handle(api: String, h: (Call) -> Any?) {
        handlers[api] = h
    }

    @Synchronized
    fun start() {
        if (server != null) return
        UserApi.register()
        HomeApi.register()
        Home2Api.register()
        GameApi.register()
        CardApi.register()
        CouponApi.register()
        IntegralApi.register()
        TopicApi.register()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", URI(BASE).port), 0).apply {
            createContext("/") { ex ->
                try { if (ex.requestMethod == "GET") file(ex) else api(ex) } finally { ex.close() }
            }
            executor = Executors.newCachedThreadPool { Thread(it, "api-stand-in").apply { isDaemon = true } }
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun api(ex: HttpExchange) {
        val body = ex.requestBody.readBytes()
        val params = HashMap<String, String>()
        val files = HashMap<String, ByteArray>()
        ex.requestURI.rawQuery?.let { form(it, params) }
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        if (type.startsWith("multipart/")) multipart(body, type.substringAfter("boundary=").trim('"'), params, files)
        else form(String(body, Charsets.UTF_8), params)
        val answer = try {
            val api = params["api"] ?: throw Refuse("缺少参数 api")
            val h = handlers[api] ?: throw Refuse("未知接口 $api")
            mapOf("code" to 1, "msg" to "ok", "data" to h(Call(params, files)).takeIf { it != Unit })
        } catch (e: Refuse) {
            mapOf("code" to 0, "msg" to e.message, "data" to null)
        } catch (e: Exception) {
            e.printStackTrace()
            return send(ex, 500, "server error".toByteArray(), "text/plain")
        }
        send(ex, 200, gson.toJson(answer).toByteArray(), "application/json; charset=utf-8")
    }

    private fun form(s: String, into: MutableMap<String, String>) {
        s.split('&').filter { it.isNotEmpty() }.forEach {
            into[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }

    private fun multipart(body: ByteArray, boundary: String, params: MutableMap<String, String>, files: MutableMap<String, ByteArray>) {
        val nameRe = Regex("\\bname=\"([^\"]*)\"")
        String(body, Charsets.ISO_8859_1).split("--$boundary").drop(1).forEach { part ->
            if (part.startsWith("--")) return@forEach
            val head = part.substringBefore("\r\n\r\n")
            val name = nameRe.find(head)?.groupValues?.get(1) ?: return@forEach
            val bytes = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            if (head.contains("filename=")) files[name] = bytes else params[name] = String(bytes, Charsets.UTF_8)
        }
    }

    private fun file(ex: HttpExchange) {
        val name = ex.requestURI.path.removePrefix("/").removePrefix("files/")
        val bytes = Store.upload(name)
            ?: File(dir, "files/$name").takeIf { it.isFile && !name.contains("..") }?.readBytes()
            ?: name.removeSuffix(".apk").takeIf { name.endsWith(".apk") }?.let { id ->
                (if (id == "app") "app" else Store.game(id.toLongOrNull() ?: 0)?.gamename)?.let { apk(id, it) }
            }
            ?: return send(ex, 404, "not found".toByteArray(), "text/plain")
        val type = when (name.substringAfterLast('.')) {
            "png" -> "image/png"; "html" -> "text/html; charset=utf-8"; "apk" -> "application/vnd.android.package-archive"
            else -> "application/octet-stream"
        }
        // a download resumed from byte n asks "Range: bytes=n-"
        val from = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull()
        if (from != null && from in bytes.indices) {
            ex.responseHeaders.add("Content-Range", "bytes $from-${bytes.size - 1}/${bytes.size}")
            send(ex, 206, bytes.copyOfRange(from, bytes.size), type)
        } else send(ex, 200, bytes, type)
    }

    // the entries' fixed time (2020-01-01): with the clock's time, two calls a second apart differ
    private const val ENTRY_TIME = 1_577_836_800_000L

    /** A small package in the zip layout of an APK, a few KB, the same for each call. */
    private fun apk(id: String, name: String): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { z ->
            z.putNextEntry(ZipEntry("AndroidManifest.xml").apply { time = ENTRY_TIME })
            z.write("<manifest package=\"com.game.g$id\" android:label=\"$name\"/>".toByteArray())
            z.putNextEntry(ZipEntry("assets/data.bin").apply { time = ENTRY_TIME })
            z.setLevel(0)
            z.write(ByteArray(6 * 1024) { (it * 31 + id.hashCode()).toByte() })
            z.closeEntry()
        }
    }.toByteArray()

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("API stand-in on $BASE (data from ${dir.absolutePath})")
        Thread.currentThread().join()
    }
}
