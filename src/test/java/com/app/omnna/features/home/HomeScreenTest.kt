/*
 * Checks the home screen in MainActivity with the admin signed in and remember-me on, and in a
 * second class with the field user and remember-me off. Private ComposeTestRule extensions at the
 * end serve both classes: openDrawer waits for home before opening the drawer, and logOut confirms
 * the logout dialog and waits for the sign-in form. The tests cover the grid and drawer entries,
 * the greeting and version row, the dialog's Cancel path, and what the sign-in fields hold after
 * logout.
 */
package com.app.omnna.features.home

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.app.melvenia.MainActivity
import com.app.omnna.testing.AppTestRule
import com.app.omnna.testing.StandIn
import com.app.omnna.testing.awaitText
import com.app.omnna.testing.clickable
import com.app.omnna.testing.text
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.active_projects
import melvenia.composeapp.generated.resources.name
import melvenia.composeapp.generated.resources.password
import melvenia.composeapp.generated.resources.settings
import melvenia.composeapp.generated.resources.templates
import melvenia.composeapp.generated.resources.url
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Jobs 3, 4 and 5, signed in as the admin with remember-me.
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule(order = 0)
    val app = AppTestRule(signInAs = StandIn.ADMIN)

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun openDrawer() = compose.openDrawer()

    @Test
    fun gridAndDrawerLeadOnAndTheDrawerGreetsTheUser() {
        compose.awaitText(text(Res.string.templates))
        // Each entry twice: a grid tile and a drawer row
        assertEquals(2, compose.onAllNodesWithText(text(Res.string.templates)).fetchSemanticsNodes().size)
        openDrawer()
        compose.onNodeWithText("Welcome!").assertExists()
        compose.onNodeWithText(StandIn.ADMIN).assertExists()
        // versionName can be null; the empty fallback then fails the next assertion.
        val version = compose.activity.packageManager.getPackageInfo(compose.activity.packageName, 0).versionName ?: ""
        assertTrue(version.isNotEmpty())
        compose.onNodeWithText("Version : $version").assertExists()
        // The drawer's row, not the grid tile (which comes first and StartTest taps)
        compose.onAllNodes(hasText(text(Res.string.settings)) and hasClickAction()).onLast().performClick()
        // The menu icon disappearing shows home has been replaced by Settings, after which one
        // Settings text is expected.
        compose.waitUntil(10_000) {
            compose.onAllNodesWithContentDescription("Menu Icon").fetchSemanticsNodes().isEmpty()
        }
        compose.onNodeWithText(text(Res.string.settings)).assertExists()
    }

    @Test
    fun logOutThroughTheDialogBringsBackTheFilledSignIn() {
        openDrawer()
        compose.clickable("Logout").performClick()
        compose.awaitText("Are you sure you want to logout?")
        // Requiring a dialog ancestor keeps the tap on the dialog's own Cancel; afterwards the
        // question must be gone.
        compose.onNode(hasText("Cancel") and hasAnyAncestor(isDialog())).performClick()
        compose.onNodeWithText("Are you sure you want to logout?").assertDoesNotExist()
        // logOut taps the drawer's Logout row again and confirms this time.
        compose.logOut()
        // The stored fields arrive after the screen
        compose.awaitText(StandIn.url)
        compose.onNodeWithText(text(Res.string.url)).assert(hasText(StandIn.url))
        compose.onNodeWithText(text(Res.string.name)).assert(hasText(StandIn.ADMIN))
        // Only the length of the password field's editable text is compared with the admin
        // password.
        compose.onNodeWithText(text(Res.string.password)).assert(SemanticsMatcher("filled") {
            it.config[SemanticsProperties.EditableText].text.length == StandIn.ADMIN_PASSWORD.length
        })
    }
}

// Job 3's other branch: without remember-me the fields come back empty.
@RunWith(RobolectricTestRunner::class)
class LogOutWithoutRememberMeTest {
    /**
     * Unlike HomeScreenTest, this signs in as the field user with isRemember = false.
     */
    @get:Rule(order = 0)
    val app = AppTestRule(signInAs = StandIn.FIELD, isRemember = false)

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun signInFieldsComeBackEmpty() {
        compose.openDrawer()
        compose.logOut()
        // logOut has already waited for the URL label, so the empty fields are checked without a
        // further wait.
        compose.onNodeWithText(text(Res.string.url)).assert(hasText(""))
        compose.onNodeWithText(text(Res.string.name)).assert(hasText(""))
    }
}

/**
 * Waits for Active Projects so home is up before the menu is tapped; waitForIdle lets the drawer
 * finish opening.
 */
private fun ComposeTestRule.openDrawer() {
    awaitText(text(Res.string.active_projects))
    onNodeWithContentDescription("Menu Icon").performClick()
    waitForIdle()
}

private fun ComposeTestRule.logOut() {
    clickable("Logout").performClick()
    // The drawer row only opens the dialog; the confirming tap needs a clickable Logout inside the
    // dialog, because the row's text matches too.
    onNode(hasText("Logout") and hasAnyAncestor(isDialog()) and hasClickAction()).performClick()
    // Returns once the sign-in form's URL label is showing.
    awaitText(text(Res.string.url))
}
