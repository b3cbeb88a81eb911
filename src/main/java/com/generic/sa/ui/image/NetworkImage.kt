/*
 * Composables that load a remote image from a URL with Coil, showing a placeholder and a 100 ms
 * crossfade. Each builds an ImageRequest from the URL and skips the shape transformation when the
 * URL ends in ".gif". They differ in shape and scaling: 8-pixel rounded corners, a circle crop, or
 * rounded corners stretched to the bounds.
 */
package com.generic.sa.ui.image

import androidx.compose.foundation.Image
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import com.generic.sa.R

@Composable
fun NetworkImageIcon(url: String, modifier: Modifier = Modifier) {
    // The check is case-sensitive and literal, so "a.GIF" or "a.gif?v=1" are not treated as GIFs
    // and still get the transformation.
    val isGif = url.endsWith(".gif")
    Image(
        painter = rememberAsyncImagePainter(
            ImageRequest.Builder(LocalContext.current).apply {
                data(url)
                crossfade(100)
                if (!isGif) {
                    // Coil takes this radius in pixels, not dp.
                    transformations(RoundedCornersTransformation(8f))
                }
                placeholder(R.mipmap.ph_icon)
            }.build()
        ),
        contentDescription = "",
        modifier = modifier.scale(1f)
    )
}

@Composable
fun NetworkImageCircleIcon(url: String, modifier: Modifier = Modifier) {
    val isGif = url.endsWith(".gif")
    // The CircleShape clip on the modifier keeps GIFs round too, since they skip the circle-crop
    // transformation.
    Image(
        painter = rememberAsyncImagePainter(
            ImageRequest.Builder(LocalContext.current).apply {
                data(url)
                crossfade(100)
                if (!isGif) {
                    transformations(CircleCropTransformation())
                }
                placeholder(R.mipmap.ph_icon)
            }.build()
        ),
        contentDescription = "",
        modifier = modifier
            .scale(1f)
            .clip(CircleShape)
    )
}

@Composable
fun NetworkImage(url: String, modifier: Modifier = Modifier) {
    val isGif = url.endsWith(".gif")
    Image(
        painter = rememberAsyncImagePainter(
            ImageRequest.Builder(LocalContext.current).apply {
                data(url)
                crossfade(100)
                if (!isGif) {
                    transformations(RoundedCornersTransformation(8f))
                }
                placeholder(R.mipmap.ph_icon)
            }.build()
        ),
        contentDescription = "",
        modifier = modifier.clipToBounds(),
        contentScale = ContentScale.FillBounds
    )
}
