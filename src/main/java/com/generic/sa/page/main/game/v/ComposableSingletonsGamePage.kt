package com.generic.sa.page.main.game.v

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.generic.sa.ui.components.Space

/**
 * @suppress
 */
object ComposableSingletonsGamePage {
  /**
   * Each lambda is created once, since object properties initialise once; both only render
   * Space(2).
   */
  internal val `lambda$323946140`: @Composable LazyItemScope.() -> Unit = {
    Space(2)
  }


  internal val `lambda$963679749`: @Composable LazyItemScope.() -> Unit = {
    Space(2)
  }

}

@Composable
fun LazyItemScope.TopSpace() = ComposableSingletonsGamePage.`lambda$323946140`(this)

@Composable
fun LazyItemScope.BottomSpace() = ComposableSingletonsGamePage.`lambda$963679749`(this)
