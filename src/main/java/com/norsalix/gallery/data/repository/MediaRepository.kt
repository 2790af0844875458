package com.norsalix.gallery.data.repository

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.norsalix.gallery.data.local.dao.MediaDao
import com.norsalix.gallery.data.local.entity.MediaEntry
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The library: the device's images and videos, synced from the media store into Room, and the
 * moves of their files to and from the recycle bin and the locked folder.
 */
@Singleton
class MediaRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val mediaDao: MediaDao,
    private val settingsRepository: SettingsRepository,
) {
    /** Every row, newest first: library, bin and locked folder alike. */
    val media: Flow<List<MediaEntry>> = mediaDao.observeAll()

    private val trashDir get() = File(context.filesDir, "trash")
    private val lockedDir get() = File(context.filesDir, "locked")

    /**
     * Reads the media store's images and videos, leaving out excluded folders. Rows keep their
     * favourite, bin and locked-folder state; rows whose file left the store are dropped, unless
     * the file is in the bin or the locked folder.
     */
    suspend fun sync() = withContext(Dispatchers.IO) {
        val excluded = settingsRepository.excludedFolders.value
        val found = (query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) +
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
            .filter { e -> excluded.none { e.path.startsWith(it) } }
        val existing = mediaDao.getAll().associateBy { it.contentId }
        mediaDao.upsertAll(found.filter { existing[it.contentId]?.let { old -> old.isTrashed || old.isLocked } != true }
            .map { e ->
                existing[e.contentId]?.let { old -> e.copy(isFavourite = old.isFavourite) } ?: e
            })
        val foundIds = found.mapTo(HashSet()) { it.contentId }
        mediaDao.deleteByIds(existing.values
            .filter { it.contentId !in foundIds && !it.isTrashed && !it.isLocked }
            .map { it.contentId })
    }

    private fun query(collection: Uri): List<MediaEntry> {
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_MODIFIED,
        )
        val result = ArrayList<MediaEntry>()
        context.contentResolver.query(collection, projection, null, null,
            "${MediaStore.MediaColumns.DATE_TAKEN} DESC")?.use { c ->
            while (c.moveToNext()) {
                val id = c.getLong(0)
                val taken = c.getLong(3)
                result += MediaEntry(
                    contentId = id,
                    uri = ContentUris.withAppendedId(collection, id).toString(),
                    path = c.getString(1) ?: continue,
                    sourceMimeType = c.getString(2) ?: "application/octet-stream",
                    dateTaken = if (taken > 0) taken else TimeUnit.SECONDS.toMillis(c.getLong(4)),
                )
            }
        }
        return result
    }

    suspend fun setFavourite(id: Long, favourite: Boolean) = update(listOf(id)) {
        it.copy(isFavourite = favourite)
    }

    /** Moves each file into the app's bin folder; its row remembers where it came from. */
    suspend fun moveToTrash(ids: Collection<Long>) = update(ids) { e ->
        if (e.isTrashed) return@update e
        val target = File(trashDir, "${e.contentId}_${File(e.path).name}")
        if (!moveFile(File(e.path), target)) return@update e
        e.copy(path = target.path, uri = Uri.fromFile(target).toString(), isTrashed = true,
            trashedAt = System.currentTimeMillis(), isLocked = false, originalPath = e.originalPath ?: e.path,
            originalUri = e.originalUri ?: e.uri)
    }

    /** Moves each file into the app's private locked folder, out of the library. */
    suspend fun moveToLocked(ids: Collection<Long>) = update(ids) { e ->
        if (e.isLocked) return@update e
        val target = File(lockedDir, "${e.contentId}_${File(e.path).name}")
        if (!moveFile(File(e.path), target)) return@update e
        e.copy(path = target.path, uri = Uri.fromFile(target).toString(), isLocked = true,
            isTrashed = false, trashedAt = null, originalPath = e.originalPath ?: e.path,
            originalUri = e.originalUri ?: e.uri)
    }

    /** Puts each binned file back where it was. */
    suspend fun restore(ids: Collection<Long>) = update(ids) { e ->
        val original = e.originalPath
        if (!e.isTrashed || original == null) return@update e
        val back = File(original)
        if (!moveFile(File(e.path), back)) return@update e
        e.copy(path = original, uri = e.originalUri ?: Uri.fromFile(back).toString(),
            isTrashed = false, trashedAt = null, originalPath = null, originalUri = null)
    }

    /** Deletes the files and their rows for good. */
    suspend fun deletePermanently(ids: Collection<Long>) = withContext(Dispatchers.IO) {
        val entries = ids.mapNotNull { mediaDao.getById(it) }
        entries.forEach { File(it.path).delete() }
        mediaDao.deleteByIds(entries.map { it.contentId })
    }

    /** Deletes what has been in the bin longer than [TRASH_RETENTION_MILLIS]. */
    suspend fun purgeTrash(now: Long = System.currentTimeMillis()) = withContext(Dispatchers.IO) {
        deletePermanently(mediaDao.getTrashedBefore(now - TRASH_RETENTION_MILLIS).map { it.contentId })
    }

    private suspend fun update(ids: Collection<Long>, change: (MediaEntry) -> MediaEntry) =
        withContext(Dispatchers.IO) {
            mediaDao.upsertAll(ids.mapNotNull { mediaDao.getById(it) }.map(change))
        }

    /** Renames the file, or copies and deletes it where a rename can't cross file systems. */
    private fun moveFile(source: File, target: File): Boolean {
        target.parentFile?.mkdirs()
        if (source.renameTo(target)) return true
        return try {
            source.copyTo(target, overwrite = true)
            source.delete()
        } catch (_: Exception) {
            false
        }
    }

    companion object {
        /** How long an item stays in the bin; bin_empty_text names the same time. */
        val TRASH_RETENTION_MILLIS = TimeUnit.DAYS.toMillis(30)
    }
}
