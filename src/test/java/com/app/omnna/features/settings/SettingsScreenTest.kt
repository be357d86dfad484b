/*
 * Opens Settings from the home grid tile with the field user signed in. The test taps Dark, waits
 * for the selection to follow, and confirms the choice by reading the selectedTheme key from the
 * AppPreferences instance in Koin. It then compares the version subtitle with the package's
 * versionName and checks that the privacy policy row starts an activity whose data is a fixed URL.
 */
package com.app.omnna.features.settings

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.app.melvenia.MainActivity
import com.app.omnna.core.data.AppPreferences
import com.app.omnna.testing.AppTestRule
import com.app.omnna.testing.StandIn
import com.app.omnna.testing.awaitText
import com.app.omnna.testing.clickable
import com.app.omnna.testing.text
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.dark_theme
import melvenia.composeapp.generated.resources.light_theme
import melvenia.composeapp.generated.resources.privacy_policy_title
import melvenia.composeapp.generated.resources.settings
import melvenia.composeapp.generated.resources.system_theme
import melvenia.composeapp.generated.resources.version_number_subtitle
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Job 6: theme choice and app information, reached from the home grid.
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule(order = 0)
    val app = AppTestRule(signInAs = StandIn.FIELD)

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun choosesAThemeAndShowsAppInformation() {
        // Waits for the grid tile's text before tapping it through the clickable helper.
        compose.awaitText(text(Res.string.settings))
        compose.clickable(text(Res.string.settings)).performClick()
        compose.awaitText(text(Res.string.dark_theme))
        // System is the selected theme before any choice has been made.
        compose.onNodeWithText(text(Res.string.system_theme)).assertIsSelected()

        compose.onNodeWithText(text(Res.string.dark_theme)).performClick()
        // The selection shows what the view model reads back from the stored preference
        compose.waitUntil(10_000) {
            // Waits up to 10 seconds for a node that has the Dark text and is selected.
            compose.onAllNodes(hasText(text(Res.string.dark_theme)) and isSelected()).fetchSemanticsNodes().isNotEmpty()
        }
        // The stored value is the name DARK, read straight from preferences.
        assertEquals("DARK", selectedTheme())
        compose.onNodeWithText(text(Res.string.light_theme)).assertIsNotSelected()

        val version = compose.activity.packageManager.getPackageInfo(compose.activity.packageName, 0).versionName ?: ""
        // The expected subtitle is built from the same resource, formatted with the package's
        // versionName.
        compose.onNodeWithText(text(Res.string.version_number_subtitle, version)).assertExists()
        // The tap must start an activity; nextStartedActivity returns its intent, whose data
        // string is compared.
        compose.onNodeWithText(text(Res.string.privacy_policy_title)).performClick()
        assertEquals(
            "https://www.app-vendor.example/privacy-policy/",
            shadowOf(compose.activity).nextStartedActivity.dataString
        )
    }

    /**
     * Blocks until the first selectedTheme value from Koin's AppPreferences arrives.
     */
    private fun selectedTheme() =
        runBlocking { GlobalContext.get().get<AppPreferences>().getStringPreference("selectedTheme").first() }
}
