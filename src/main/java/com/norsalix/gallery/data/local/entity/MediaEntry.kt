package com.norsalix.gallery.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One image or video of the library. [contentId] is the media store's id; [path] is where the file
 * is now (its own folder, the bin or the locked folder) and [originalPath] where it came from.
 */
@Entity(tableName = "media")
data class MediaEntry(
    @PrimaryKey val contentId: Long,
    val uri: String,
    val path: String,
    val sourceMimeType: String,
    val dateTaken: Long,
    val isFavourite: Boolean = false,
    val isTrashed: Boolean = false,
    val trashedAt: Long? = null,
    val isLocked: Boolean = false,
    val originalPath: String? = null,
    val originalUri: String? = null,
)
