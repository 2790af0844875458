// Stand-in for the device's media store, which Robolectric lacks: a ContentProvider for the
// "media" authority serving the images and video collections from the real files under a folder,
// each row computed from its file (only the columns and calls that MediaRepository and Glide use).
package stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException

class FolderMediaStore : ContentProvider() {

    override fun onCreate() = true

    private fun isVideoCollection(uri: Uri) = uri.pathSegments.getOrNull(1) == "video"

    /** The folder's media files of one collection, newest first. */
    private fun files(video: Boolean): List<File> =
        (folder?.walkTopDown()?.filter { it.isFile && mimeType(it)?.startsWith(if (video) "video/" else "image/") == true }
            ?.toList() ?: emptyList()).sortedByDescending { it.lastModified() }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA)
        val cursor = MatrixCursor(columns)
        val single = uri.lastPathSegment?.toLongOrNull()
        // Only the images and video collections are served: no thumbnails table.
        if (uri.pathSegments.getOrNull(2) != "media") return cursor
        files(isVideoCollection(uri)).filter { single == null || idOf(it) == single }.forEach { file ->
            cursor.addRow(columns.map { column ->
                when (column) {
                    MediaStore.MediaColumns._ID -> idOf(file)
                    MediaStore.MediaColumns.DATA -> file.absolutePath
                    MediaStore.MediaColumns.DISPLAY_NAME -> file.name
                    MediaStore.MediaColumns.MIME_TYPE -> mimeType(file)
                    MediaStore.MediaColumns.SIZE -> file.length()
                    MediaStore.MediaColumns.DATE_TAKEN -> file.lastModified()
                    MediaStore.MediaColumns.DATE_MODIFIED -> file.lastModified() / 1000
                    else -> null
                }
            }.toTypedArray())
        }
        return cursor
    }

    private fun fileOf(uri: Uri): File {
        val id = uri.lastPathSegment?.toLongOrNull()
        return files(isVideoCollection(uri)).firstOrNull { idOf(it) == id } ?: throw FileNotFoundException(uri.toString())
    }

    override fun getType(uri: Uri): String? = uri.lastPathSegment?.toLongOrNull()?.let { mimeType(fileOf(uri)) }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    companion object {
        /** The folder whose files stand for the device's shared storage. */
        @JvmStatic
        var folder: File? = null

        /** A file keeps its id while its path stays the same, as a media store row does. */
        fun idOf(file: File): Long = file.absolutePath.hashCode().toLong() and 0x7fffffffL

        private val TYPES = mapOf(
            "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png", "gif" to "image/gif",
            "webp" to "image/webp", "heic" to "image/heic", "mp4" to "video/mp4", "3gp" to "video/3gpp",
            "webm" to "video/webm", "mkv" to "video/x-matroska", "mov" to "video/quicktime",
        )

        fun mimeType(file: File): String? = TYPES[file.extension.lowercase()]
    }
}
