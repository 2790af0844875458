/*
 * Settings store that reads each value once from the private "settings" preferences file into a
 * MutableStateFlow at construction and exposes it read-only. Each setter writes the preference
 * with apply, which finishes in the background, and then sets the flow. Collectors therefore see
 * the new value at once, before the write reaches disk. As a singleton it keeps one set of flows
 * for the whole app.
 */
package com.norsalix.gallery.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import javax.inject.Inject
import javax.inject.Singleton

/** The app's settings, kept in shared preferences and offered as flows. */
@Singleton
class SettingsRepository @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * False when the key has never been written.
     */
    private val _materialYou = MutableStateFlow(prefs.getBoolean(KEY_MATERIAL_YOU, false))
    val materialYou: StateFlow<Boolean> = _materialYou.asStateFlow()

    /** A language tag such as "fr", or "" for the system's language. */
    private val _language = MutableStateFlow(prefs.getString(KEY_LANGUAGE, "") ?: "")
    val language: StateFlow<String> = _language.asStateFlow()

    private val _startAtAlbums = MutableStateFlow(prefs.getBoolean(KEY_START_AT_ALBUMS, false))
    val startAtAlbums: StateFlow<Boolean> = _startAtAlbums.asStateFlow()

    /**
     * toSet copies the set that preferences returns, which callers must not modify; the non-null
     * default is what the !! relies on.
     */
    private val _hiddenFolders = MutableStateFlow(prefs.getStringSet(KEY_HIDDEN, emptySet())!!.toSet())
    val hiddenFolders: StateFlow<Set<String>> = _hiddenFolders.asStateFlow()

    private val _excludedFolders = MutableStateFlow(prefs.getStringSet(KEY_EXCLUDED, emptySet())!!.toSet())
    val excludedFolders: StateFlow<Set<String>> = _excludedFolders.asStateFlow()

    fun setMaterialYou(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_MATERIAL_YOU, enabled).apply()
        _materialYou.value = enabled
    }

    fun setLanguage(tag: String) {
        prefs.edit().putString(KEY_LANGUAGE, tag).apply()
        _language.value = tag
    }

    fun setStartAtAlbums(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_START_AT_ALBUMS, enabled).apply()
        _startAtAlbums.value = enabled
    }

    fun setHiddenFolders(folders: Set<String>) {
        // The flow emits only when the new set is not equal to the old one, so storing the same
        // folders again notifies no collector.
        prefs.edit().putStringSet(KEY_HIDDEN, folders).apply()
        _hiddenFolders.value = folders
    }

    fun setExcludedFolders(folders: Set<String>) {
        prefs.edit().putStringSet(KEY_EXCLUDED, folders).apply()
        _excludedFolders.value = folders
    }

    /**
     * The keys name entries in the stored preferences file, so renaming one loses the value
     * already saved under it.
     */
    private companion object {
        const val KEY_MATERIAL_YOU = "material_you"
        const val KEY_LANGUAGE = "language"
        const val KEY_START_AT_ALBUMS = "start_at_albums"
        const val KEY_HIDDEN = "hidden_folders"
        const val KEY_EXCLUDED = "excluded_folders"
    }
}
