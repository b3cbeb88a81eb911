/*
 * Holds app-wide Compose state, read from anywhere through App.vm. It is a plain class rather than
 * an androidx ViewModel, so it lives as long as the process. Writing a state recomposes every
 * reader; for example, setting lceState to -1 overlays LoginPage.
 */
package com.generic.sa.data.viewmodel

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import com.generic.sa.page.user.m.Account
import com.generic.sa.page.user.m.UserInfo
import com.generic.sa.ui.theme.WHITE

/**
 * App-wide state behind App.vm. lceState: 0 normal, 1 logged in, negative values overlay a page
 * (-1 login, -2 real name, -3 privacy policy, -4 user protocol, -5 register).
 */
class GlobalViewModel {
    /**
     * Null while signed out. ApiHelper adds uid and token only when isLogin is true.
     */
    val account: MutableState<Account?> = mutableStateOf(null)
    val userInfo: MutableState<UserInfo?> = mutableStateOf(null)
    val lceState: MutableIntState = mutableIntStateOf(0)
    /** The colour of the title bar on screen; MainActivity paints the status bar with it. */
    val barColor: MutableState<Color> = mutableStateOf(WHITE)

    fun updateColor(color: Color) {
        barColor.value = color
    }
}
