/*
 * Shows a full-screen preview page with a status bar, a title bar whose back action pops the route
 * back stack, and then the image named by PageRoute.PreviewImage.image. Addresses beginning with
 * "http" go through NetworkImage, and anything else is loaded with Coil's async painter.
 */
package com.generic.sa.page.topic.v

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import coil.compose.rememberAsyncImagePainter
import com.generic.sa.route.PageRoute
import com.generic.sa.ui.components.CommonTitleBar
import com.generic.sa.ui.components.StatusBar
import com.generic.sa.ui.image.NetworkImage
import com.github.zsoltk.compose.router.BackStack
import java.io.File

@Composable
fun PreviewImagePage(backStack: BackStack<PageRoute>) {
    Column(modifier = Modifier.fillMaxSize()) {
        StatusBar()
        CommonTitleBar(title = "预览") {
            backStack.pop()
        }
        // The prefix test also matches "https" addresses, and the path comes from a shared route
        // property rather than a parameter.
        if (PageRoute.PreviewImage.image.startsWith("http")) {
            NetworkImage(
                PageRoute.PreviewImage.image,
                Modifier
                    .fillMaxSize()
                    .clipToBounds()
            )
        } else {
            // Anything that is not an http(s) address is treated as a local file path
            val file = File(PageRoute.PreviewImage.image)
            val painter = rememberAsyncImagePainter(file)

            // ContentScale.Fit shows the whole image without cropping, and clipToBounds keeps any
            // drawing within the page area.
            Image(
                painter = painter,
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .clipToBounds(),
                contentScale = ContentScale.Fit
            )
        }
    }
}
