/*
 * Room queries over the media table: a live, ordered stream for the UI, plus one-shot reads,
 * upserts and deletes for the repository.
 */
package com.norsalix.gallery.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.norsalix.gallery.data.local.entity.MediaEntry
import kotlinx.coroutines.flow.Flow

@Dao
interface MediaDao {
    /**
     * contentId breaks ties between equal dateTaken values, so the order stays stable.
     */
    @Query("SELECT * FROM media ORDER BY dateTaken DESC, contentId DESC")
    fun observeAll(): Flow<List<MediaEntry>>

    @Query("SELECT * FROM media")
    suspend fun getAll(): List<MediaEntry>

    @Query("SELECT * FROM media WHERE contentId = :id")
    suspend fun getById(id: Long): MediaEntry?

    @Upsert
    suspend fun upsertAll(entries: List<MediaEntry>)

    @Query("DELETE FROM media WHERE contentId IN (:ids)")
    suspend fun deleteByIds(ids: List<Long>)

    /**
     * Strict less-than, so an item trashed exactly at the cutoff stays; rows with a null trashedAt
     * never match in SQL.
     */
    @Query("SELECT * FROM media WHERE isTrashed = 1 AND trashedAt < :before")
    suspend fun getTrashedBefore(before: Long): List<MediaEntry>
}
