/*
 * Sends every API request as a POST to the single BuildConfig.API_URL, with the operation named by
 * the api parameter, and decodes the JSON reply with Gson. apiCall is the entry point. post adds
 * the session from App.vm.account, picks a form or multipart body and runs the call on the IO
 * dispatcher, and fromJson then maps the reply text onto the reified type. A network error, a
 * non-2xx status and an empty body all give null, so callers cannot tell them apart.
 */
package com.generic.sa.data.http

import com.generic.sa.App
import com.generic.sa.BuildConfig
import com.generic.sa.MainActivity
import com.generic.sa.page.user.m.isLogin
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.File
import java.io.IOException
import java.util.TreeMap
import java.util.concurrent.TimeUnit

object ApiHelper {
    val mGson: Gson = Gson()

    /**
     * One shared client, so connections are pooled. A call fails after 10 s without connecting, or
     * after 30 s waiting for data.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Posts params (api names the call) to the API server, as a multipart form when files are
     * given; the logged-in uid and token go along unless params carry their own.
     * Null when the server can't be reached, else the JSON answer as T.
     */
    suspend inline fun <reified T> apiCall(
        params: TreeMap<String, String>,
        files: TreeMap<String, File>? = null,
    ): T? {
        val s = post(params, files) ?: return null
        return fromJson<T>(s)
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type, such as
     * RR<List<MyGameCardData>>, which a plain class token would lose. Gson gives null for an empty
     * string and throws on malformed JSON.
     */
    inline fun <reified T> fromJson(s: String): T? = mGson.fromJson(s, object : TypeToken<T>() {}.type)

    @PublishedApi
    internal suspend fun post(params: TreeMap<String, String>, files: TreeMap<String, File>? = null): String? {
        // putIfAbsent keeps any uid or token the caller already set. The caller's map is changed
        // in place, and a logged-in account with a null token sends an empty token.
        App.vm.account.value?.takeIf { it.isLogin() }?.let {
            params.putIfAbsent("uid", it.uid.toString())
            params.putIfAbsent("token", it.token ?: "")
        }
        // The TreeMap keeps fields in key order, so the body's layout is stable for the same
        // parameters.
        val body: RequestBody = if (files.isNullOrEmpty()) {
            FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }.build()
        } else {
            MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                params.forEach { (k, v) -> addFormDataPart(k, v) }
                // Each file part is named by its map key and carries the file's own name.
                // asRequestBody reads the file when the call runs, so the file must still exist at
                // that point.
                files.forEach { (k, f) -> addFormDataPart(k, f.name, f.asRequestBody("application/octet-stream".toMediaType())) }
            }.build()
        }
        return withContext(Dispatchers.IO) {
            try {
                client.newCall(Request.Builder().url(BuildConfig.API_URL).post(body).build()).execute().use {
                    // use closes the response on every path. A body is read only for 2xx codes.
                    if (it.isSuccessful) it.body?.string() else null
                }
            } catch (e: IOException) {
                // Only I/O failures become null; any other exception reaches the caller.
                null
            }
        }
    }

    /** A login with the saved name and password, to try the server: the raw answer. */
    suspend fun doTest(): ResponseBody {
        val params = TreeMap<String, String>()
        params["api"] = "login"
        params["username"] = App.kv.getString("login_username") ?: ""
        params["password"] = App.kv.getString("login_password") ?: ""
        // A failed request becomes an empty JSON-typed body instead of null.
        return (post(params) ?: "").toResponseBody("application/json".toMediaType())
    }

    /** The floating download button: the browser downloads this app's package from the server. */
    fun downloadApp() {
        MainActivity.jumpBrowser(BuildConfig.API_URL + "files/app.apk")
    }
}
