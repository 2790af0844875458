package com.norsalix.gallery.services

import android.content.Context
import androidx.exifinterface.media.ExifInterface
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.Locale
import javax.inject.Inject

/** What the details sheet shows of a file; null where the file does not say. */
data class MediaDetails(val dateTaken: String?, val cameraInfo: String?, val location: String?)

/** Reads a file's EXIF details, and finds and extracts the clip embedded in a motion photo. */
class MetadataService @Inject constructor(@ApplicationContext private val context: Context) {

    fun readDetails(path: String): MediaDetails {
        val exif = try { ExifInterface(path) } catch (_: Exception) { return MediaDetails(null, null, null) }
        val date = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
            ?: exif.getAttribute(ExifInterface.TAG_DATETIME)
        val camera = listOfNotNull(
            listOfNotNull(exif.getAttribute(ExifInterface.TAG_MAKE), exif.getAttribute(ExifInterface.TAG_MODEL))
                .joinToString(" ").ifBlank { null },
            exif.getAttribute(ExifInterface.TAG_F_NUMBER)?.let { "f/$it" },
            exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME)?.toDoubleOrNull()?.let { exposure(it) },
            exif.getAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY)?.let { "ISO $it" },
            exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0.0).takeIf { it > 0 }
                ?.let { String.format(Locale.US, "%.1f mm", it) },
        ).joinToString(" · ").ifBlank { null }
        val location = exif.latLong?.let { String.format(Locale.US, "%.5f, %.5f", it[0], it[1]) }
        return MediaDetails(date, camera, location)
    }

    private fun exposure(seconds: Double): String =
        if (seconds < 1) "1/${Math.round(1 / seconds)} s" else String.format(Locale.US, "%.1f s", seconds)

    /** A motion photo carries the camera's motion-photo marker in its XMP and a video after the image. */
    fun isMotionPhoto(path: String): Boolean {
        val bytes = read(path) ?: return false
        val text = String(bytes, Charsets.ISO_8859_1)
        return MOTION_MARKERS.any { text.contains(it) } && videoStart(bytes) > 0
    }

    /** Writes the embedded clip of a motion photo to a cache file, or returns null when it has none. */
    fun extractMotionVideo(path: String): File? {
        val bytes = read(path) ?: return null
        val start = videoStart(bytes)
        if (start <= 0) return null
        val out = File.createTempFile("motion", ".mp4", context.cacheDir)
        out.writeBytes(bytes.copyOfRange(start, bytes.size))
        return out
    }

    private fun read(path: String): ByteArray? = try { File(path).readBytes() } catch (_: Exception) { null }

    /** The offset of the last MP4 'ftyp' box: its four size bytes come just before the type. */
    private fun videoStart(bytes: ByteArray): Int {
        val text = String(bytes, Charsets.ISO_8859_1)
        val index = text.lastIndexOf("ftyp")
        return if (index >= 4) index - 4 else -1
    }

    private companion object {
        val MOTION_MARKERS = listOf("MotionPhoto", "MicroVideo")
    }
}
