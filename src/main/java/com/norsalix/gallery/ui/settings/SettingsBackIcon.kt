/*
 * Renders a back-arrow Material icon with a spoken label for accessibility services.
 */
package com.norsalix.gallery.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Back-arrow icon for the settings screen. */
@Composable
fun SettingsBackIcon() {
    // The auto-mirrored arrow flips to point right in right-to-left layouts.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}
