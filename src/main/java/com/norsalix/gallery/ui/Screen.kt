package com.norsalix.gallery.ui

import java.io.Serializable

/** A place in the app's navigation stack; serializable so that rememberSaveable keeps the stack. */
sealed class Screen : Serializable {
    data object Home : Screen()
    data object Settings : Screen()
    data object Favourites : Screen()
    data object Trash : Screen()
    data object LockedFolder : Screen()
    data object ExcludedFolders : Screen()
    data object HiddenAlbums : Screen()
    data object Licenses : Screen()
    data class Photo(val albumName: String) : Screen()
    data class Viewer(val initialId: Long, val source: ViewerSource, val albumName: String? = null) : Screen()

    /** Which list the viewer pages through. */
    enum class ViewerSource { All, Favourites, Trash, Vault, Album }
}
