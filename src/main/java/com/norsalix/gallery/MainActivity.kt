/*
 * Single activity of the app. It sets the theme, applies the stored language on older Android, and
 * draws MainScaffold inside a Material theme. It starts a media sync once it can read images or
 * videos. Permissions are checked right after the content is set; if any is missing the system
 * prompt is shown, and the sync runs once at least one permission is granted.
 */
package com.norsalix.gallery

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import com.norsalix.gallery.ui.MainScaffold
import com.norsalix.gallery.ui.settings.applyLegacyLanguage
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    private val model: PhotosViewModel by viewModels()

    /**
     * Registered as a property initialiser so that it exists before the activity starts, as
     * activity-result registration requires. Any single grant, such as images without video, is
     * enough to sync.
     */
    private val permissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            if (results.values.any { it }) model.sync()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that the theme applies to the window being built.
        setTheme(R.style.NormalTheme)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Below Android 13 the stored language tag is applied by hand from the model's current
        // value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) applyLegacyLanguage(this, model.language.value)
        setContent {
            val materialYou by model.materialYou.collectAsState()
            val dark = isSystemInDarkTheme()
            val context = LocalContext.current
            // Dynamic colours need Android 12 or later; with Material You off, or on older
            // systems, the static light or dark scheme follows the system's dark mode.
            val colors = when {
                materialYou && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
                    if (dark) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
                dark -> darkColorScheme()
                else -> lightColorScheme()
            }
            MaterialTheme(colorScheme = colors) { MainScaffold(model) }
        }
        // Android 13 split storage reading into separate image and video permissions; earlier
        // versions use the single external-storage read permission.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // Syncs directly only when every permission is already held; otherwise the request
        // callback decides.
        if (permissions.all { checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            model.sync()
        } else {
            permissionRequest.launch(permissions)
        }
    }
}
