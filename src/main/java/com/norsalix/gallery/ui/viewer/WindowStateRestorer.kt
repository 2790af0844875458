/*
 * Reverses the viewer's window changes when the Compose effect is disposed: it resets the color
 * mode on API 34 and above, shows the system bars again and clears the orientation lock. If
 * activity is null, every step is skipped.
 */
package com.norsalix.gallery.ui.viewer

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

class WindowStateRestorer(
    private val activity: Activity?
) : DisposableEffectResult {
    override fun dispose() {
        // Reset the window color mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // The try block means a failed color-mode reset does not stop the later steps.
            try { activity?.window?.colorMode = ActivityInfo.COLOR_MODE_DEFAULT } catch (_: Exception) {}
        }
        // Restore bars visibility
        val window = activity?.window
        if (window != null) {
            WindowCompat.getInsetsController(window, window.decorView)
                .show(WindowInsetsCompat.Type.systemBars())
        }
        // Release any orientation lock
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
