/*
 * Room database holding only the media table, at schema version 1 with no exported schema;
 * mediaDao is its one way in.
 */
package com.norsalix.gallery.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.norsalix.gallery.data.local.dao.MediaDao
import com.norsalix.gallery.data.local.entity.MediaEntry

@Database(entities = [MediaEntry::class], version = 1, exportSchema = false)
abstract class GalleryDatabase : RoomDatabase() {
    abstract fun mediaDao(): MediaDao
}
