/*
 * Holds two spinner lambdas, one for refresh and one for loading more, built the same way as
 * SwipeToLoadIndicators.loadMoreIndicator.
 */
package com.generic.sa.ui.swipe

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object SwipeToRefreshAndLoadIndicators {
  /**
   * Same spinner as below: a 36 dp box padded 4 dp, so the indicator is 28 dp.
   */
  internal val refreshIndicator: @Composable () -> Unit = {
      CircularProgressIndicator(modifier = Modifier.size(36.0.dp).padding(4.0.dp))
  }

  /**
   * This is identical to refreshIndicator, so both states look the same and only where a caller
   * places them differs.
   */
  internal val loadMoreIndicator: @Composable () -> Unit = {
      CircularProgressIndicator(modifier = Modifier.size(36.0.dp).padding(4.0.dp))
  }
}
