/*
 * Puts a square blank gap of the given dp size; the default of 0 adds nothing.
 */
package com.generic.sa.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable fun Space(size: Int = 0) { Spacer(Modifier.size(size.dp)) }
