/*
 * Sets up a Compose activity that draws edge to edge and then fills its content with the
 * AdaptTheme wrapper.
 */
package com.generic.sa

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import com.generic.sa.ui.theme.AdaptTheme

class DevActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        //设置此方法，启用边到边布局
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // The theme block is empty, so the window shows only what the theme itself draws.
            AdaptTheme {
            }
        }
    }
}
