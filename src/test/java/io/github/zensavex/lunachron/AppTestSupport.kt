/*
 * Helpers shared by the Robolectric UI tests. One points the app's service URLs at a loopback
 * address, one waits for a text to appear, and one saves the activity's window as a PNG under
 * target/screenshots. CampaignsTest calls the URL setup in its @BeforeClass, before any activity
 * is created.
 */
package io.github.zensavex.lunachron

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import java.io.File

/** Points every outside service at this machine; a closed port when no stand-in runs. */
fun pointServicesAtThisMachine() {
    // A property that is already set, such as one passed on the command line, wins; only unset
    // ones get the loopback default.
    System.setProperty("lunachron.updateUrl", System.getProperty("lunachron.updateUrl") ?: "http://127.0.0.1:9/update")
    System.setProperty("lunachron.baseUrl", System.getProperty("lunachron.baseUrl") ?: "http://127.0.0.1:9/api")
}

/** Waits until some node shows [text]. */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false, millis: Long = 10_000) =
    waitUntil(millis) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

/** Draws the activity's window into target/screenshots/[name].png. */
fun <A : ComponentActivity> AndroidComposeTestRule<*, A>.screenshot(name: String): File {
    // Lets recomposition and layout settle so the capture shows a finished frame.
    waitForIdle()
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    // The view is drawn on the UI thread into a bitmap the size of the whole decor view.
    runOnUiThread { view.draw(Canvas(bitmap)) }
    // Creates target/screenshots when it is missing; the path always has a parent directory, so
    // the !! holds.
    val file = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
