/*
 * Shows one of two agreement pages, chosen by companion flags that the jump functions set just
 * before starting the activity. In onCreate, isPrivacy true renders PrivacyPage, which loads a
 * bundled HTML asset in a WebView. False parses a tagged text asset through readPolicyLines and
 * lays out each entry by style in a LazyColumn. When isNeedSure is set, back presses are swallowed
 * with a toast, and a confirm button at the end of the list stores a flag in App.kv before
 * finishing.
 */
package com.generic.sa

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import com.generic.sa.data.PInfo
import com.generic.sa.ext.ToastT
import com.generic.sa.ui.components.CenterText
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.Space
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.components.VCenterStartText
import com.generic.sa.ui.theme.AppTheme
import com.generic.sa.ui.theme.C2
import com.generic.sa.ui.theme.C3
import com.generic.sa.ui.theme.CF3
import com.generic.sa.utils.rememberWebViewWithLifecycle

class PrivacyActivity : ComponentActivity() {

    /**
     * These flags are shared static state, not Intent extras, so every instance reads whatever the
     * most recent jump call set when it composes.
     */
    companion object {
        var isPrivacy = true
        var isNeedSure = false

        /**
         * Opens the HTML page; needSure turns on the back-key block in onKeyDown.
         */
        fun jumpPrivacy(activity: Activity, needSure: Boolean = false) {
            isPrivacy = true
            isNeedSure = needSure
            activity.startActivity(Intent(activity, PrivacyActivity::class.java))
        }

        /**
         * Opens the text page; needSure removes the title bar's close action and adds the confirm
         * button.
         */
        fun jumpPolicy(activity: Activity, needSure: Boolean = false) {
            isPrivacy = false
            isNeedSure = needSure
            activity.startActivity(Intent(activity, PrivacyActivity::class.java))
        }
    }

    // Each line of the asset starts with a "#n#" tag that selects its text style
    private fun readPolicyLines(): List<PInfo> {
        val list = mutableListOf<PInfo>()
        // The asset is picked by isPrivacy, and its bytes are decoded with the platform default
        // charset.
        val fis = assets.open( if (isPrivacy) "privacy.txt" else "delete.txt")
        val privacyText = fis.use { String(it.readBytes()) }
        val lines = privacyText.split("\n")
        for (line in lines) {
            // Lines shorter than three characters, blank ones included, are skipped so
            // substring(0, 3) cannot throw; lines whose tag matches none of the four cases are
            // dropped silently.
            if (line.length > 2) {
                val tag = line.substring(0, 3)
                // replace removes every occurrence of the tag, not only the prefix, so "#2#a#2#b"
                // becomes PInfo(2, "ab").
                val res = line.replace(tag, "")
                when (tag) {
                    "#1#" -> {
                        list.add(PInfo(1, res))
                    }
                    "#2#" -> {
                        list.add(PInfo(2, res))
                    }
                    "#3#" -> {
                        list.add(PInfo(3, res))
                    }
                    "#0#" -> {
                        list.add(PInfo(0, res))
                    }
                }
            }
        }
        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            AppTheme {
                CompositionLocalProvider {
                    Surface(
                        modifier = Modifier
                            .fillMaxSize()
                            .navigationBarsPadding()
                            .imePadding()
                    ) {

                        if (isPrivacy) PrivacyPage() else {
                            Column(Modifier.padding(horizontal = 10.dp) ) {
                                StatusBar()
                                // With isNeedSure the title bar gets no close callback, so the
                                // confirm button is the way out this page offers, since onKeyDown
                                // also blocks back.
                                if (isNeedSure) {
                                    CommonTitleBar(if (isPrivacy) "隐私协议" else "注销协议")
                                } else {
                                    CommonTitleBar(if (isPrivacy) "隐私协议" else "注销协议") { finish() }
                                }
                                LazyColumn {
                                    // The asset is reread each time this LazyColumn content lambda
                                    // runs; each PInfo becomes one item whose style is chosen by
                                    // t, and 0 gives a spacer instead of text.
                                    readPolicyLines().forEach {
                                        when (it.t) {
                                            0 -> item { Space() }
                                            1 -> item { CenterText(text = it.c, color = C2, fontSize = 18, fontWeight = FontWeight.ExtraBold) }
                                            2 -> item { VCenterStartText(text = it.c, color = C3, fontSize = 15, fontWeight = FontWeight.SemiBold) }
                                            3 -> item { VCenterStartText(text = it.c, color = C3, fontSize = 14) }
                                        }
                                    }
                                    item {
                                        Space(10)
                                        if (isNeedSure) {
                                            // On click the button writes true under "read_delete"
                                            // here, because isPrivacy is false on this branch, and
                                            // then finishes.
                                            Button(
                                                onClick = {
                                                    App.kv.putBoolean(if (isPrivacy) "read_privacy" else "read_delete", true)
                                                    finish()
                                                },
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .height(48.dp)
                                            ) { Text("我已阅读并同意，继续") }
                                        }
                                        Space(10)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun PrivacyPage() {
        val content = ""
        // The remembered WebView is handed to AndroidView unchanged by factory, so recomposition
        // reuses the same instance.
        val webView = rememberWebViewWithLifecycle()
        Column(
            Modifier
                .fillMaxSize()
                .background(CF3)
        ) {
            StatusBar()
            CommonTitleBar(title = "隐私保护协议") { finish() }
            AndroidView(
                factory = { webView },
                modifier = Modifier.fillMaxSize(),
                update = { webView ->
                    if (content.isBlank()) {
                        // Because content is blank, policy.html is loaded from assets; update can
                        // run again on recomposition, which reloads the page.
                        webView.loadUrl("file:///android_asset/" + "policy.html")
                    } else {
                        webView.loadUrl(content)
                    }
                }
            )
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While isNeedSure is set, back is consumed by returning true, and a toast asks the user
        // to scroll to the bottom and tap the button; other keys, and back without isNeedSure, go
        // to the default handling.
        if (isNeedSure && keyCode == KeyEvent.KEYCODE_BACK) {
            ToastT.info("请滑动到底部,并点击按钮返回")
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
