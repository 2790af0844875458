/*
 * Lets an album choice travel in Android parcels as a sealed Parcelable hierarchy. Folder writes
 * its name and rebuilds a Folder from that string. Recents and Favourites write one placeholder
 * int, and their creators read it back and return the same single instance. Each creator must read
 * exactly what its writeToParcel wrote, in the same order.
 */
package com.norsalix.gallery.ui.gallery

import android.os.Parcel
import android.os.Parcelable

/**
 * Identifies which album to load: a named folder, the recent media, or the favourites set.
 */
sealed class AlbumSource : Parcelable {

    data class Folder(val name: String) : AlbumSource() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<Folder> {
            /**
             * The `!!` throws if the string at this position is null, so it relies on the parcel
             * having been written by writeToParcel above.
             */
            override fun createFromParcel(parcel: Parcel): Folder = Folder(parcel.readString()!!)
            override fun newArray(size: Int): Array<Folder?> = arrayOfNulls(size)
        }
    }

    object Recents : AlbumSource() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Recents> = object : Parcelable.Creator<Recents> {
            override fun createFromParcel(parcel: Parcel): Recents {
                // The int is read and discarded so the parcel position stays aligned with the
                // value writeToParcel wrote.
                parcel.readInt()
                return Recents
            }
            override fun newArray(size: Int): Array<Recents?> = arrayOfNulls(size)
        }
    }

    object Favourites : AlbumSource() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Favourites> = object : Parcelable.Creator<Favourites> {
            override fun createFromParcel(parcel: Parcel): Favourites {
                // As with Recents, the placeholder int is consumed and the single instance is
                // returned.
                parcel.readInt()
                return Favourites
            }
            override fun newArray(size: Int): Array<Favourites?> = arrayOfNulls(size)
        }
    }
}
