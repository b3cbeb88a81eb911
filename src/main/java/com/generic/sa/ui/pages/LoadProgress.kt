package com.generic.sa.ui.pages

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Spinner content shown while loading
val LoadProgress: @Composable () -> Unit = {
    CircularProgressIndicator(modifier = Modifier.size(36.dp).padding(4.dp))
}
