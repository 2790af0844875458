// Starts the app under Robolectric, its host here (there is no device): the media-store stand-in
// serves the folder given as -Dgallery.media, MainActivity starts with the media permissions
// granted, the texts the screen shows are printed and the screen is saved as target/screen.png.
package stubs

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import com.norsalix.gallery.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    private val host = object : ExternalResource() {
        override fun before() {
            FolderMediaStore.folder = File(System.getProperty("gallery.media") ?: error("give -Dgallery.media=FOLDER"))
            Robolectric.buildContentProvider(FolderMediaStore::class.java).create("media")
            shadowOf(ApplicationProvider.getApplicationContext<Application>())
                .grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        }
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(host).around(compose)

    @Test
    fun start() {
        // The library syncs and the thumbnails load off the main thread.
        repeat(10) {
            Thread.sleep(500)
            compose.waitForIdle()
        }
        fun texts(node: SemanticsNode): List<String> =
            (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()) +
                node.children.flatMap { texts(it) }
        texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("screen: $it") }
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: saved target/screen.png")
    }
}
