package com.norsalix.gallery.ui.settings

import androidx.compose.runtime.Composable

@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onNavigateExcluded: () -> Unit,
    onNavigateLicenses: () -> Unit,
) {
}
