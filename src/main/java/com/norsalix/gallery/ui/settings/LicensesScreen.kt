/*
 * Reads licenses.txt from the app's assets and lists each library with its licence under an intro
 * line. The file is read only once while the screen stays composed, because remember has no keys.
 */
package com.norsalix.gallery.ui.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norsalix.gallery.R

/** The libraries the app is built on, each with its licence, from assets/licenses.txt ("name|licence" lines). */
@Composable
fun LicensesScreen(onBack: () -> Unit) {
    val assets = LocalContext.current.assets
    val libraries = remember {
        // limit 2 splits only at the first '|', so "lib|MIT|x" gives "lib" and "MIT|x". Every
        // non-blank line must contain a '|', or destructuring the licence at the items call
        // throws.
        assets.open("licenses.txt").bufferedReader().use { it.readLines() }
            .filter { it.isNotBlank() }.map { it.split('|', limit = 2) }
    }
    LazyColumn {
        item { Text(stringResource(R.string.licenses_intro), Modifier.padding(16.dp)) }
        // The list holds two elements per line, so it destructures into name and licence.
        items(libraries) { (name, licence) ->
            ListItem(headlineContent = { Text(name) }, supportingContent = { Text(licence) })
        }
    }
}
