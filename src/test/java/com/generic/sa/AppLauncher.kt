/*
 * Launches the app through AppTest.launch and gives the local server's answers time to land. It
 * then prints every text of the first screen in tree order and renders the activity window into a
 * PNG file.
 */
package com.generic.sa

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start in its host (not part of the test run): Robolectric launches MainActivity
 * against the API stand-in, the splash passes, and what the first screen shows is printed and
 * saved as target/screen.png. Run: mvn -B test -Dtest=AppLauncher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher : AppTest() {
    /**
     * Walks the tree depth-first, putting a node's own texts before its children's, so the printed
     * order follows the tree.
     */
    private fun texts(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap { texts(it) }

    @Test
    fun start() {
        launch()
        Thread.sleep(2000) // the server's lists and images arrive
        rule.waitForIdle()
        val shown = rule.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { texts(it) }
        println("First screen shows: " + shown.joinToString(" | "))
        scenario.onActivity { a ->
            val view = a.window.decorView
            // NATIVE graphics mode is what makes draw produce real pixels; the bitmap takes the
            // decor view's full width and height.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target").mkdirs()
            // PNG is lossless, so the quality argument of 100 is ignored.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot: target/screen.png")
    }
}
