/*
 * Keeps process-wide singletons on the Application companion: the Application itself, the global
 * view model, the KV preference store, the channel id, the download switch and a map of install
 * links. onCreate fills them in a fixed order, with app and kv first. The lateinit fields throw if
 * anything reads them before onCreate has assigned them.
 */
package com.generic.sa

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import com.blankj.utilcode.util.Utils
import com.generic.sa.data.viewmodel.GlobalViewModel
import com.generic.sa.db.AppObjectBox
import com.generic.sa.page.user.m.resumeLogin
import com.generic.sa.utils.CacheHelper

class App : Application() {
    companion object {
        lateinit var app: Application
        lateinit var vm: GlobalViewModel
        lateinit var kv: KV
        var channelId: String = BuildConfig.CHANNEL

        /** 1 and 3 show the floating download button; below 2 a game is claimed free, from 2 it is downloaded. */
        val downloadControl: State<Int> = mutableIntStateOf(BuildConfig.DOWNLOAD_CONTROL)
        val gameInstallLink: MutableMap<String, Uri> = mutableMapOf()
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        // MODE_PRIVATE limits the "app" file to this app. Every KV read and write in this code
        // goes through this one file.
        kv = KV(getSharedPreferences("app", Context.MODE_PRIVATE))
        vm = GlobalViewModel()
        Utils.init(this)
        CacheHelper.init()
        AppObjectBox.init(this)
        // Runs last, so kv and vm already exist when it is called.
        resumeLogin()
    }
}

/** The app's key-value store, on SharedPreferences. */
class KV(private val sp: SharedPreferences) : SharedPreferences by sp {
    /**
     * A missing key gives null, never an empty string.
     */
    fun getString(key: String): String? = sp.getString(key, null)
    /**
     * apply updates memory at once and writes to disk in the background, so a following read sees
     * the value but there is no result to check.
     */
    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()
    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()
    fun remove(key: String) = sp.edit().remove(key).apply()
}
