/*
 * Holds the main page's selected tab as Compose state, so changing it recomposes the readers.
 */
package com.generic.sa.page.main.vm

import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel() {
    // The tab the main page shows: 0 home, 3 gift centre, 4 me.
    val mainPageTab = mutableIntStateOf(0)
}
