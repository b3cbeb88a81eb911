/*
 * Provides two fixed spacers of size 2 as extension composables for lazy-list items, and each one
 * forwards to a lambda that GamePageSpacers holds once.
 */
package com.generic.sa.page.main.game.v

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.generic.sa.ui.components.Space

/**
 * @suppress
 */
object GamePageSpacers {
  /**
   * Each lambda is created once, since object properties initialise once; both only render
   * Space(2).
   */
  internal val topSpace: @Composable LazyItemScope.() -> Unit = {
    Space(2)
  }


  internal val bottomSpace: @Composable LazyItemScope.() -> Unit = {
    Space(2)
  }

}

/**
 * Invokes the stored lambda with this item scope as its receiver.
 */
@Composable
fun LazyItemScope.TopSpace() = GamePageSpacers.topSpace(this)

@Composable
fun LazyItemScope.BottomSpace() = GamePageSpacers.bottomSpace(this)
