package com.norsalix.gallery.ui.viewer

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder

/** A white icon button of the viewer's bottom bar. */
@Composable
internal fun ViewerAction(icon: ImageVector, label: String, onClick: () -> Unit) {
    IconButton(onClick = onClick) { Icon(icon, contentDescription = label, tint = Color.White) }
}

/** A filled heart for a favourite, an outlined one otherwise. */
@Composable
internal fun FavouriteIcon(favouriteState: State<Boolean>) {
    Icon(
        if (favouriteState.value) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
        contentDescription = "Favourite",
        tint = Color.White,
    )
}
