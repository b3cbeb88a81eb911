/*
 * Keeps one composable lambda that draws an indeterminate Material circular spinner. Being a val,
 * every caller that passes it as a refresh indicator gets the same instance.
 */
package com.generic.sa.ui.swipe

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object SwipeToRefreshIndicators {
  /**
   * Spinner in a fixed 36 dp box; the 4 dp padding leaves a 28 dp indicator.
   */
  internal val refreshIndicator: @Composable () -> Unit = {
      CircularProgressIndicator(modifier = Modifier.size(36.0.dp).padding(4.0.dp))
  }
}
