/*
 * Stores objects in App.kv as Gson JSON strings under a key and reads them back.
 */
package com.generic.sa.utils

import com.generic.sa.App
import com.generic.sa.data.http.ApiHelper
import com.google.gson.reflect.TypeToken

object KVUtils {
    inline fun <reified T> getObj(key: String): T? {
        val string = App.kv.getString(key) ?: return null
        // The anonymous TypeToken subclass keeps the reified T's type arguments, so types such as
        // List<X> deserialize fully.
        return ApiHelper.mGson.fromJson(string, object : TypeToken<T>() {}.type)
    }

    fun <T> putObj(key: String, t: T) {
        try {
            val j = ApiHelper.mGson.toJson(t)
            if (null != j) {
                App.kv.putString(key, j)
            }
        } catch (e: Exception) {}
    }
}
