/*
 * Tests the settings screen against the preferences named settings. Each switch writes its key and
 * changes what reads it. The language choice is stored and applied through LocaleManager. Entries
 * open their screens, including a licence list that is read from the bundled licenses.txt and
 * checked row by row.
 */
package com.norsalix.gallery

import android.app.LocaleManager
import android.content.Context
import android.content.res.Resources
import android.os.LocaleList
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val media = GalleryRule { jpeg("DCIM/Camera/a.jpg", daysAgo = 1) }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(media).around(compose)

    /**
     * Read on each access so that it refers to the current activity.
     */
    private val prefs get() = compose.activity.getSharedPreferences("settings", Context.MODE_PRIVATE)

    private fun open(vararg labels: String) = labels.forEach { compose.onNodeWithText(it).performClick() }

    private fun openSettings() = compose.onNodeWithContentDescription("Settings").performClick()

    private fun scrollTo(text: String) = compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    /**
     * Asks the text node for its layout result and returns the colour the text was laid out with.
     * The unmerged tree reaches the text node itself rather than a merged parent.
     */
    private fun textColor(text: String): Color {
        val layouts = mutableListOf<TextLayoutResult>()
        compose.onNodeWithText(text, useUnmergedTree = true)
            .performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        return layouts.first().layoutInput.style.color
    }

    @Test
    fun switchesPersistAndReachTheirReaders() {
        openSettings()
        val fixedOnSurface = lightColorScheme().onSurface
        // With Material You off, the label uses the onSurface colour of the fixed light scheme.
        assertEquals(fixedOnSurface, textColor("Material You"))
        compose.onNodeWithText("Material You").assertIsOff().performClick().assertIsOn()
        assertEquals(true, prefs.getBoolean("material_you", false))
        // Once the switch is on, the label is drawn with a different colour.
        assertNotEquals(fixedOnSurface, textColor("Material You"))

        compose.onNodeWithText("Start at Albums").assertIsOff().performClick().assertIsOn()
        assertEquals(true, prefs.getBoolean("start_at_albums", false))
        // Finishing the activity and launching a new one shows the stored flag is read at start.
        // The new activity opens on Albums, where Favourites is listed.
        compose.activity.finish()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText("Favourites").assertIsDisplayed()
        }
    }

    @Test
    fun chosenLanguageIsAppliedAndKept() {
        val locales = compose.activity.getSystemService(LocaleManager::class.java)!!
        openSettings()
        open("Language", "English")
        assertEquals("en", prefs.getString("language", null))
        assertEquals(LocaleList.forLanguageTags("en"), locales.applicationLocales)
        open("Language")
        compose.onNodeWithText("English").assertIsSelected()
        // Choosing the entry named after the system locale's display name resets the stored
        // language and empties the app locale list.
        open(Resources.getSystem().configuration.locales[0].displayName)
        assertEquals("", prefs.getString("language", null))
        assertTrue(locales.applicationLocales.isEmpty)
    }

    @Test
    fun entriesOpenTheirScreens() {
        openSettings()
        open("Excluded folders")
        compose.onNodeWithText("No excluded folders").assertIsDisplayed()
        compose.onNodeWithContentDescription("Back").performClick()
        // Scrolls the settings list down to its version row so the licences entry can be tapped.
        scrollTo("Gallery 1.0")
        open("Open source licences")
        compose.onNodeWithText("This app is built on the following open source libraries.").assertIsDisplayed()
        // Each line has the form name|licence. Requiring a Glide line keeps an empty list from
        // passing the row checks vacuously.
        val libraries = compose.activity.assets.open("licenses.txt").bufferedReader().readLines()
        assertTrue(libraries.any { it.startsWith("Glide|BSD") })
        // Each library's row must show both its name and its licence text.
        libraries.map { it.split('|') }.forEach { (name, licence) ->
            scrollTo(name)
            compose.onNode(hasText(name) and hasText(licence)).assertIsDisplayed()
        }
    }
}
