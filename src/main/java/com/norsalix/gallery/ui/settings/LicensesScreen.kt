package com.norsalix.gallery.ui.settings

import androidx.compose.runtime.Composable

@Composable
fun LicensesScreen(onBack: () -> Unit) {
}
