/*
 * Puts the locked items behind a biometric prompt. An in-memory unlocked flag starts false,
 * becomes true only in the prompt's success callback, and is cleared on ON_STOP. While the flag is
 * false the screen shows a lock icon and an Unlock button. Once it is true, the caller's grouped
 * list is drawn through MediaGridOrEmpty.
 */
package com.norsalix.gallery.ui.locked

import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.norsalix.gallery.R
import com.norsalix.gallery.ui.gallery.MediaGridOrEmpty
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel

/** The vault: shown only after a biometric prompt succeeds, locked again on leaving or stopping. */
@Composable
fun LockedFolderScreen(
    onBack: () -> Unit,
    onOpenPhoto: (Long) -> Unit,
    selectedIds: Set<Long>,
    onToggleSelection: (Long) -> Unit,
    grouped: List<PhotosViewModel.GridItem>,
    gridState: LazyGridState,
) {
    // This is plain remember, not rememberSaveable, so leaving the composition or recreating the
    // activity also locks the folder again.
    var unlocked by remember { mutableStateOf(false) }
    // Dropping the selection too keeps the top bar's actions away from a locked vault.
    LifecycleEventEffect(Lifecycle.Event.ON_STOP) {
        unlocked = false
        selectedIds.forEach(onToggleSelection)
    }
    // BiometricPrompt needs a FragmentActivity, so this cast throws ClassCastException if the
    // screen is hosted by any other context.
    val activity = LocalContext.current as FragmentActivity
    when {
        !unlocked -> Column(Modifier.fillMaxSize().padding(32.dp), Arrangement.Center, Alignment.CenterHorizontally) {
            Icon(Icons.Outlined.Lock, null)
            Text(stringResource(R.string.locked_folder_locked), Modifier.padding(16.dp),
                style = MaterialTheme.typography.titleMedium)
            // Only a successful authentication sets the flag. Errors, cancellation and failed
            // attempts leave the folder locked.
            Button(onClick = { authenticate(activity) { unlocked = true } }) { Text(stringResource(R.string.unlock)) }
        }
        else -> MediaGridOrEmpty(grouped, R.string.locked_folder_empty, R.string.locked_folder_empty_text, gridState,
            selectedIds, onToggleSelection, onOpenPhoto)
    }
}

/**
 * Callbacks run on the main executor, so setting Compose state in onSuccess happens on the main
 * thread. Only success is overridden, and the default error and failure callbacks do nothing.
 * PromptInfo's build throws if no negative button text is set while device credentials are not
 * allowed.
 */
private fun authenticate(activity: FragmentActivity, onSuccess: () -> Unit) {
    val callback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess()
    }
    BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback).authenticate(
        BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.unlock_with_biometrics))
            .setSubtitle(activity.getString(R.string.locked_folder_auth_subtitle))
            .setNegativeButtonText(activity.getString(R.string.cancel))
            .build(),
    )
}
