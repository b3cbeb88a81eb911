/*
 * Checks at runtime that the installed app has the expected package name and signing certificate,
 * with both comparisons done by native functions from a library loaded when the companion object
 * initializes. checkNative first passes the package name and BuildConfig.INDEX to native code. If
 * that check fails, it shows a dialog whose action finishes MainActivity and ends the process.
 * Only after that check passes does it build an uppercase, colon-separated SHA-1 fingerprint of
 * the first signing certificate and pass it with a fixed string to the second native check, which
 * fails the same way.
 */
package com.generic.sa

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.util.Log
import com.generic.sa.ext.logE
import com.generic.sa.ext.log
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlin.system.exitProcess

/**
 * App native 校验
 */
class NativeHelper private constructor() {

    companion object {

        init {
            // The library is loaded in the companion's init, so it is in place before either
            // external function is called through instance.
            System.loadLibrary("as277")
        }

        /**
         * This is the single lazily created instance, and the private constructor keeps other code
         * from making more.
         */
        val instance by lazy { NativeHelper() }
    }

    fun checkNative() {
        if (!nativeCheckPackageName(App.app.packageName, BuildConfig.INDEX)) {
            logE("包名校验不通过 ${App.app.packageName}")
            MainActivity.activity.showNoPassCheckDlg("包名校验不通过") {
                MainActivity.activity.finish()
                Process.killProcess(Process.myPid())
                exitProcess(0)
            }
            return
        }
        logE("包名校验通过")
        val sha1Signature = App.app.getSHA1Signature()
        Log.e("ABCD",sha1Signature ?: "")
        val s = "mfyx"
        Log.e("ABCD",s)
        // A missing or empty fingerprint returns without a dialog, so the signature check is
        // skipped rather than failed.
        if (sha1Signature.isNullOrEmpty()) {
            logE("未签名")
            return
        }
        sha1Signature.log()
        if (!nativeCheckSignature(sha1Signature.uppercase(Locale.getDefault()), s)) {
            logE("签名校验不通过")
            MainActivity.activity.showNoPassCheckDlg("签名校验不通过") {
                MainActivity.activity.finish()
                Process.killProcess(Process.myPid())
                exitProcess(0)
            }
            return
        }
        logE("签名校验通过")
    }

    private external fun nativeCheckPackageName(pkg: String, index: Int): Boolean

    private external fun nativeCheckSignature(sha1: String, sign: String): Boolean


    /**
     * Uses GET_SIGNATURES below API 28 and GET_SIGNING_CERTIFICATES from 28 on, and treats an
     * empty signer array as null. Returns null when there is no signer, the package lookup throws,
     * or SHA1 is unavailable.
     */
    private fun Context.getSHA1Signature(): String? {
        try {
            // Note just one signature
            val signatures =
                (if (Build.VERSION.SDK_INT < 28) {
                    /**
                     * 通过包管理器获得指定包名包含签名的包信息
                     */

                    packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
                } else {
                    /**
                     * 通过包管理器获得指定包名包含签名的包信息
                     */

                    val signingInfo =
                        packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
                    signingInfo?.apkContentsSigners
                })?.takeIf {
                    it.isNotEmpty()
                }

            //当前有签名信息
            if (signatures != null) {
                val sig = signatures[0].toByteArray()
                val instance = MessageDigest.getInstance("SHA1")
                val digest = instance.digest(sig)
                // Each of the 20 digest bytes becomes two hex digits followed by a colon, and
                // dropLast then removes the trailing colon, giving a form like AB:0C:…:9F.
                return buildString {
                    for (index in digest.indices) {
                        //将每个字节转成两位16进制大写，以冒号分隔
                        var str = Integer.toHexString(digest[index].toInt() and 0xFF).uppercase(Locale.US)
                        // Masking with 0xFF turns a negative byte such as -1 into FF, and a byte
                        // below 16 such as 0x0A yields just A, so it gets a leading zero.
                        if (str.length == 1) {
                            append("0")
                        }
                        append(str)

                        append(":")
                    }
                }.dropLast(1)
            }

            return null
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return null
    }

}
