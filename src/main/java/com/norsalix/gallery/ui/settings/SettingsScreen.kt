/*
 * Builds the settings list from the view model's state flows: two switches, a language chooser,
 * links to excluded folders and licences, and an about row with the installed version name.
 * Picking a language stores the tag through setLanguage and applies it at once. On Android 13 and
 * later that goes through LocaleManager. On older versions it changes the default locale and the
 * activity's configuration, then recreates the activity.
 */
package com.norsalix.gallery.ui.settings

import android.app.Activity
import android.app.LocaleManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ListItem
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsalix.gallery.R
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel
import java.util.Locale

/** "" stands for the system's language; the app ships strings in English only. */
private val languageTags = listOf("", "en")

@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onNavigateExcluded: () -> Unit,
    onNavigateLicenses: () -> Unit,
    model: PhotosViewModel = hiltViewModel(),
) {
    val materialYou by model.materialYou.collectAsState()
    val startAtAlbums by model.startupAtAlbums.collectAsState()
    val language by model.language.collectAsState()
    // The non-null assertion throws if this screen is not hosted in an activity.
    val activity = LocalActivity.current!!
    var choosingLanguage by remember { mutableStateOf(false) }
    // The version is read once. A null versionName becomes "", so the about row then shows only
    // the app name and a trailing space.
    val version = remember { activity.packageManager.getPackageInfo(activity.packageName, 0).versionName.orEmpty() }
    LazyColumn {
        // Each switch passes the model's setter, and the checked state comes back through the
        // flow, so a switch moves only after the model emits.
        item { SwitchItem(R.string.material_you, R.string.material_you_desc, materialYou, model::setMaterialYou) }
        item { SettingsItem(R.string.language, stringResource(R.string.language_desc)) { choosingLanguage = true } }
        item { SwitchItem(R.string.start_at_albums, R.string.start_at_albums_desc, startAtAlbums, model::setStartAtAlbums) }
        item { SettingsDivider() }
        item { SettingsItem(R.string.excluded_folders, stringResource(R.string.excluded_folders_desc), onNavigateExcluded) }
        item { SettingsItem(R.string.open_source_licenses, null, onNavigateLicenses) }
        item { SettingsDivider() }
        // A null onClick leaves the about row not clickable.
        item { SettingsItem(R.string.about, "${stringResource(R.string.app_name)} $version", null) }
    }
    // The dialog's list comes from the fixed languageTags, not from the device's locales.
    if (choosingLanguage) {
        AlertDialog(
            onDismissRequest = { choosingLanguage = false },
            title = { Text(stringResource(R.string.select_language)) },
            text = {
                Column {
                    // Each tag gets a selectable row whose radio button has no click handler of
                    // its own, so a tap anywhere on the row chooses the tag. choose closes the
                    // dialog, stores the tag and then applies it, and on older versions the
                    // activity is recreated right away.
                    languageTags.forEach { tag ->
                        val choose = {
                            choosingLanguage = false
                            model.setLanguage(tag)
                            applyLanguage(activity, tag)
                        }
                        ListItem(
                            headlineContent = { Text(displayName(tag)) },
                            leadingContent = { RadioButton(selected = tag == language, onClick = null) },
                            modifier = Modifier.selectable(tag == language, role = Role.RadioButton, onClick = choose),
                        )
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { choosingLanguage = false }) { Text(stringResource(R.string.cancel)) }
            },
        )
    }
}

/**
 * A null summary drops the supporting line, and a null onClick leaves the row inert.
 */
@Composable
private fun SettingsItem(title: Int, summary: String?, onClick: (() -> Unit)?) {
    ListItem(
        headlineContent = { Text(stringResource(title)) },
        supportingContent = summary?.let { { Text(it) } },
        modifier = if (onClick == null) Modifier else Modifier.clickable(onClick = onClick),
    )
}

/**
 * The Switch has no handler of its own, so the whole row is a single Switch target. onChange gets
 * the new value, the opposite of checked.
 */
@Composable
private fun SwitchItem(title: Int, summary: Int, checked: Boolean, onChange: (Boolean) -> Unit) {
    ListItem(
        headlineContent = { Text(stringResource(title)) },
        supportingContent = { Text(stringResource(summary)) },
        trailingContent = { Switch(checked = checked, onCheckedChange = null) },
        modifier = Modifier.toggleable(checked, role = Role.Switch, onValueChange = onChange),
    )
}

/**
 * Resources.getSystem() reads the device configuration, not the app's, so it still reports the
 * system language after the app's locale is changed.
 */
private fun systemLocale(): Locale = Resources.getSystem().configuration.locales[0]

/**
 * The name is rendered in the current default locale. For example, "en" reads as "English" under
 * an English default.
 */
private fun displayName(tag: String): String =
    if (tag.isEmpty()) systemLocale().displayName else Locale.forLanguageTag(tag).displayName

private fun applyLanguage(activity: Activity, tag: String) {
    // An empty tag gives an empty LocaleList, which LocaleManager takes to mean following the
    // system language.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        activity.getSystemService(LocaleManager::class.java)!!.applicationLocales = LocaleList.forLanguageTags(tag)
    } else {
        applyLegacyLanguage(activity, tag)
        // Recreating makes the activity's screens load their strings again under the changed
        // configuration.
        activity.recreate()
    }
}

/** Below Android 13 the system keeps no app language: the activity applies the kept one itself. */
internal fun applyLegacyLanguage(activity: Activity, tag: String) {
    // An empty tag maps back to the device's own locale.
    val locale = if (tag.isEmpty()) systemLocale() else Locale.forLanguageTag(tag)
    // setDefault also changes locale-dependent formatting for the rest of this process.
    Locale.setDefault(locale)
    // Copying the current configuration means only the locale differs.
    val config = Configuration(activity.resources.configuration).apply { setLocale(locale) }
    @Suppress("DEPRECATION")
    activity.resources.updateConfiguration(config, activity.resources.displayMetrics)
}
