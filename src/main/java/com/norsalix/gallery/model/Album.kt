package com.norsalix.gallery.model

/** A folder of media: its name, its path, the uri of its cover item and how many items it holds. */
data class Album(val name: String, val path: String, val coverUri: String, val count: Int)
