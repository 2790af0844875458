/*
 * Buttons for the home pager's floating toolbar. Each pair of page index and label becomes a
 * button that animates the pager to that page on the caller's coroutine scope. The button for the
 * page shown takes the primary container colours, and the others take the surface container ones.
 * Because pagerState is read here, the highlight follows the pager as pages change.
 */
package com.norsalix.gallery.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Photo
import androidx.compose.material.icons.outlined.PhotoLibrary
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import com.norsalix.gallery.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The floating toolbar's buttons: Photos and Albums move the pager; the current page stands out. */
@Composable
fun RowScope.HomeToolbarContent(
    pagerState: PagerState,
    colorScheme: ColorScheme,
    coroutineScope: CoroutineScope,
) {
    // Indices must match HomePagerContent, where 0 is the timeline and any other page is albums.
    listOf(
        Triple(0, Icons.Outlined.Photo, R.string.nav_photos),
        Triple(1, Icons.Outlined.PhotoLibrary, R.string.nav_albums),
    ).forEach { (page, icon, label) ->
        val current = pagerState.currentPage == page
        TextButton(
            onClick = { coroutineScope.launch { pagerState.animateScrollToPage(page) } },
            colors = ButtonDefaults.textButtonColors(
                containerColor = if (current) colorScheme.primaryContainer else colorScheme.surfaceContainer,
                contentColor = if (current) colorScheme.onPrimaryContainer else colorScheme.onSurfaceVariant,
            ),
        ) {
            // No content description, because the label beside the icon names the button.
            Icon(icon, contentDescription = null)
            Text(stringResource(label))
        }
    }
}
