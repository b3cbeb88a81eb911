/*
 * Two composables wrap content in a Material theme: AppTheme picks the dark or light palette,
 * following the system setting by default, and adds the shared typography and shapes; AdaptTheme
 * overrides density so layout sizes scale with the screen's pixel width.
 */
package com.generic.sa.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

private val DarkColorPalette = darkColors(
    primary = Purple200,
    primaryVariant = Purple700,
    secondary = Teal200
)

private val LightColorPalette = lightColors(
    primary = Purple500,
    primaryVariant = Purple700,
    secondary = Teal200
)

@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable() () -> Unit
) {
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }

    MaterialTheme(
        colors = colors,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}

@Composable
fun AdaptTheme(content: @Composable() () -> Unit){
    // Read before the override so the user's font scale carries over to the new Density.
    val fontScale = LocalDensity.current.fontScale
    // Example: a width of 1080 px gives density 2.88, so 375 dp fill 1080 px.
    val displayWidth = LocalContext.current.resources.displayMetrics.widthPixels
    MaterialTheme {
        // Scale density so that 375 dp span the full screen width
        CompositionLocalProvider(LocalDensity provides Density(displayWidth / 375f, fontScale)) {
            content()
        }
    }
}
