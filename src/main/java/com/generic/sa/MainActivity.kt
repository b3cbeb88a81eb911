/*
 * Hosts the whole Compose UI in one activity and exposes it through its companion, so non-UI code
 * can open the browser, start activities, hide the keyboard and log. onCreate records itself in
 * activity and wraps the route content in the theme, the back-press handler and a saved-state
 * scope. It then layers two dialogs on top, each driven by a state field: privacyDialog for
 * first-start consent and noPassMsg for a one-button notice. The consent dialog opens while
 * init_alert_privacy has not been stored.
 */
package com.generic.sa

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.generic.sa.ui.dialogs.CustomDialog
import com.generic.sa.ui.theme.AppTheme
import com.generic.sa.ui.theme.C3
import com.generic.sa.ui.theme.TextOrange
import com.github.zsoltk.compose.backpress.BackPressHandler
import com.github.zsoltk.compose.backpress.LocalBackPressHandler
import com.github.zsoltk.compose.savedinstancestate.BundleScope

class MainActivity : ComponentActivity() {
    companion object {
        /**
         * Set in onCreate. The companion helpers throw if they are called before the first
         * activity is created, and they always use the most recent instance.
         */
        lateinit var activity: MainActivity
        var loginActivity: Activity? = null

        fun jumpBrowser(url: String?) {
            // Null or empty links are ignored. Any other string goes to ACTION_VIEW, which throws
            // if no app can handle it.
            if (url.isNullOrEmpty()) return
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        fun jumpActivity(cls: Class<*>) {
            activity.startActivity(Intent(activity, cls))
        }

        fun hideSoftInput() {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the decor view's window token, so the keyboard hides whichever view holds
            // focus. Flag 0 asks for no special hiding behaviour.
            imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }

        fun logMe(msg: String) {
            Log.e("MainActivity", msg)
        }
    }

    /**
     * Provided to the composition through LocalBackPressHandler, so pages lower in the tree can
     * hook into back presses.
     */
    private val backPressHandler = BackPressHandler()
    private val privacyDialog = mutableStateOf(false)
    /**
     * Holds the notice text and its confirm callback, and null means no notice is shown. A second
     * call before confirm replaces the first, and the first callback never runs.
     */
    private val noPassMsg = mutableStateOf<Pair<String, () -> Unit>?>(null)
    private var onImages: ((List<Uri>) -> Unit)? = null
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started. The callback is cleared after one use, so a later result cannot reach
     * an old caller.
     */
    private val imagePicker = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) {
        onImages?.invoke(it)
        onImages = null
    }

    /** The system image picker; [cb] gets the chosen images. */
    fun pickImages(cb: (List<Uri>) -> Unit) {
        // Only one callback can be pending: a second call before the first result replaces it.
        onImages = cb
        imagePicker.launch("image/*")
    }

    /** First-start consent: agreeing stores init_alert_privacy, the links overlay the two texts. */
    fun showPrivacyDialog() {
        privacyDialog.value = true
    }

    fun showNoPassCheckDlg(msg: String, onOk: () -> Unit) {
        noPassMsg.value = msg to onOk
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        enableEdgeToEdge()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            AppTheme {
                CompositionLocalProvider(LocalBackPressHandler provides backPressHandler) {
                    BundleScope(savedInstanceState) {
                        // SideEffect runs after every successful composition. It reads barColor,
                        // so changing that colour repaints the status bar.
                        SideEffect { window.statusBarColor = App.vm.barColor.value.toArgb() }
                        // savedInstanceState is null on a first start, so an empty Bundle is
                        // passed then.
                        MainActivityContent.screenContent(savedInstanceState ?: Bundle())
                        PrivacyDialog()
                        NoPassDialog()
                    }
                }
            }
        }
        // Runs after setContent, so the state change reaches the dialog already in the
        // composition. Once the user agrees, the flag stays set and the dialog never opens again.
        if (!App.kv.getBoolean("init_alert_privacy", false)) showPrivacyDialog()
        NativeHelper.instance.checkNative()
    }

    @Composable
    private fun PrivacyDialog() {
        // Neither a tap outside nor back can close it, so the user must agree, refuse or open one
        // of the links.
        CustomDialog(privacyDialog, outDismiss = false, backDismiss = false) {
            Column(Modifier.padding(16.dp)) {
                Text("个人信息保护提示", fontSize = 17.sp, color = C3)
                Text("请阅读并同意以下协议后使用本应用：", Modifier.padding(vertical = 8.dp), color = C3)
                Row {
                    Text("《隐私政策》", Modifier.clickable {
                        privacyDialog.value = false
                        // -3 makes MainActivityContent draw PrivacyPage over the route. The
                        // consent flag is still unset, so the dialog returns the next time
                        // onCreate runs.
                        App.vm.lceState.intValue = -3
                    }, color = TextOrange)
                    Text("《用户协议》", Modifier.clickable {
                        privacyDialog.value = false
                        App.vm.lceState.intValue = -4
                    }, color = TextOrange)
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    // Refusing closes the activity without storing anything, so the dialog appears
                    // again on the next launch.
                    TextButton(onClick = { finish() }) { Text("不同意") }
                    TextButton(onClick = {
                        App.kv.putBoolean("init_alert_privacy", true)
                        privacyDialog.value = false
                    }) { Text("同意") }
                }
            }
        }
    }

    @Composable
    private fun NoPassDialog() {
        // Draws nothing while no notice is pending.
        val msg = noPassMsg.value ?: return
        CustomDialog(mutableStateOf(true), outDismiss = false, backDismiss = false) {
            Column(Modifier.padding(16.dp)) {
                Text(msg.first, color = C3)
                // The notice is cleared before the callback runs, so a callback that posts a new
                // notice keeps it on screen.
                TextButton(onClick = { noPassMsg.value = null; msg.second() }) { Text("确定") }
            }
        }
    }
}
