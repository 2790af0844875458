/*
 * Checks the locked folder end to end. Moving an item takes it out of the library into the app's
 * private files, and showing it is then gated behind a biometric prompt. The test drives the
 * prompt through Robolectric's biometric shadow, first cancelling it and then succeeding. Finally
 * it backgrounds and resumes the activity to show the folder locks again.
 */
package com.norsalix.gallery

import android.hardware.biometrics.BiometricPrompt
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBiometricPrompt
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LockedFolderTest {
    private val media = GalleryRule {
        jpeg("DCIM/Camera/secret.jpg", daysAgo = 1)
        jpeg("DCIM/Camera/keep.jpg", daysAgo = 2)
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(media).around(compose)

    private fun shown(description: String) =
        compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()

    /** The move runs on the IO dispatcher; unlike compose.waitUntil, sleeping here lets it finish. */
    private fun await(condition: () -> Boolean) {
        // Polls up to 250 times, 20 ms apart, which is about five seconds before it fails.
        repeat(250) { if (condition()) return; Thread.sleep(20); compose.waitForIdle() }
        fail("timed out")
    }

    /**
     * Locked means the locked screen's text is shown and no node carries the vault file's name.
     */
    private fun assertLocked(vaultName: String) {
        compose.onNodeWithText("The locked folder is locked").assertExists()
        assertFalse(shown(vaultName))
    }

    @Test
    fun movedItemsShowOnlyAfterAuthentication() {
        compose.waitUntil(10_000) { shown("secret.jpg") && shown("keep.jpg") }
        val model = ViewModelProvider(compose.activity)[PhotosViewModel::class.java]
        // single throws unless exactly one library entry ends with secret.jpg.
        val secret = model.photos.value.single { it.path.endsWith("secret.jpg") }
        model.moveToLocked(listOf(secret.contentId))
        await { model.photos.value.none { it.contentId == secret.contentId } }
        compose.waitForIdle()
        assertFalse(shown("secret.jpg"))
        assertTrue(shown("keep.jpg"))
        // The vault stores the file under its content id joined to the original name, so an id of
        // 7 gives 7_secret.jpg.
        val vaultName = "${secret.contentId}_secret.jpg"
        assertTrue(File(compose.activity.filesDir, "locked/$vaultName").isFile)
        // The move removes the original from the media folder rather than leaving a copy.
        assertFalse(File(secret.path).exists())

        compose.onNodeWithText("Albums").performClick()
        compose.onNodeWithText("Locked folder").performClick()
        assertLocked(vaultName)
        compose.onNodeWithText("Unlock").performClick()
        compose.waitForIdle()
        // A cancelled prompt must leave the folder locked.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "")
        compose.waitForIdle()
        assertLocked(vaultName)

        compose.onNodeWithText("Unlock").performClick()
        compose.waitForIdle()
        // After the second Unlock tap, a prompt with this title is pending.
        assertEquals("Unlock with biometrics", ShadowBiometricPrompt.getCurrentPrompt()?.title)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        compose.waitUntil(5_000) { shown(vaultName) }
        assertEquals(listOf(vaultName), model.vaultEntries.value.map { File(it.path).name })

        // Dropping to CREATED and returning to RESUMED models leaving and reopening the app, after
        // which the folder must be locked again.
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        compose.waitForIdle()
        assertLocked(vaultName)
    }
}
