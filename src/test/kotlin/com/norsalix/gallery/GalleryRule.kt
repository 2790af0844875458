package com.norsalix.gallery

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.Glide
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.FolderMediaStore
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/**
 * Before the activity starts: a media folder filled by [populate], served by the media-store
 * stand-in, and the media permissions granted. Tests pair it with the v2 compose rule, whose
 * effects resume on the main thread as the app's do on a device; the v1 rule resumes them on the
 * thread that ended their wait, where a state written from an IO thread raced the composition.
 */
class GalleryRule(private val populate: GalleryRule.() -> Unit = {}) : ExternalResource() {
    lateinit var folder: File

    override fun before() {
        // Glide is a process-wide singleton: each test's application gets its own.
        Glide.tearDown()
        System.setProperty("java.awt.headless", "true")
        folder = Files.createTempDirectory("media").toFile()
        populate()
        FolderMediaStore.folder = folder
        Robolectric.buildContentProvider(FolderMediaStore::class.java).create("media")
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    }

    /** A real JPEG at [path] under the folder, taken [daysAgo] days ago plus [minutes]. */
    fun jpeg(path: String, daysAgo: Int, minutes: Int = 0): File = File(folder, path).apply {
        parentFile.mkdirs()
        ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", this)
        setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo.toLong()) + TimeUnit.MINUTES.toMillis(minutes.toLong()))
    }
}
