/*
 * Hilt module in the singleton component that provides one Room database named gallery.db for the
 * app, and a MediaDao taken from it wherever one is injected.
 */
package com.norsalix.gallery.di

import android.content.Context
import androidx.room.Room
import com.norsalix.gallery.data.local.GalleryDatabase
import com.norsalix.gallery.data.local.dao.MediaDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    /**
     * Singleton, so every DAO comes from the same database instance.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): GalleryDatabase =
        Room.databaseBuilder(context, GalleryDatabase::class.java, "gallery.db").build()

    @Provides
    fun provideMediaDao(db: GalleryDatabase): MediaDao = db.mediaDao()
}
