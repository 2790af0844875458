package com.norsalix.gallery.ui.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Padded horizontal divider shown as an item of the settings list. */
@Composable
fun LazyItemScope.SettingsDivider() {
    // The LazyItemScope receiver allows calls only inside lazy list items; the line is inset 16dp
    // on each side.
    HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
}
