/*
 * Drives the sign-in form of MainActivity with nobody signed in beforehand, finding every control
 * by labels read from the generated string resources. signIn waits for the form, replaces the text
 * of the URL, name and password fields, then scrolls to the button and taps it. One test reaches
 * home as the field user. The other first fails every field check, then sends a wrong password and
 * expects the server's message.
 */
package com.app.omnna.features.auth

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.app.melvenia.MainActivity
import com.app.omnna.testing.AppTestRule
import com.app.omnna.testing.StandIn
import com.app.omnna.testing.awaitText
import com.app.omnna.testing.clickable
import com.app.omnna.testing.text
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.active_projects
import melvenia.composeapp.generated.resources.email_error
import melvenia.composeapp.generated.resources.name
import melvenia.composeapp.generated.resources.password
import melvenia.composeapp.generated.resources.password_error
import melvenia.composeapp.generated.resources.settings
import melvenia.composeapp.generated.resources.sign_in_button
import melvenia.composeapp.generated.resources.templates
import melvenia.composeapp.generated.resources.url
import melvenia.composeapp.generated.resources.url_error
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Job 2 from a first run: the sign-in screen against the running stand-in.
@RunWith(RobolectricTestRunner::class)
class SignInScreenTest {
    /**
     * Order 0 runs AppTestRule's setup before the activity launches; with no signInAs the app
     * starts on sign-in.
     */
    @get:Rule(order = 0)
    val app = AppTestRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun signIn(url: String, name: String, password: String) {
        // Waits for the URL label first, so the form exists before any field is looked up by its
        // label.
        compose.awaitText(text(Res.string.url))
        compose.onNodeWithText(text(Res.string.url)).performTextReplacement(url)
        compose.onNodeWithText(text(Res.string.name)).performTextReplacement(name)
        compose.onNodeWithText(text(Res.string.password)).performTextReplacement(password)
        // performScrollTo brings the button into view in case the form is taller than the screen.
        compose.clickable(text(Res.string.sign_in_button)).performScrollTo().performClick()
    }

    @Test
    fun signsInAndReachesHome() {
        signIn(StandIn.url, StandIn.FIELD, StandIn.FIELD_PASSWORD)
        compose.awaitText(text(Res.string.active_projects))
        // onAllNodesWithText is used because Settings can match more than one node on home.
        assertTrue(compose.onAllNodesWithText(text(Res.string.settings)).fetchSemanticsNodes().isNotEmpty())
        // A field user is no admin: no templates tile
        compose.onNodeWithText(text(Res.string.templates)).assertDoesNotExist()
    }

    @Test
    fun shortFieldsShowTheirErrorsAndWrongPasswordTheServersMessage() {
        // Two-character values fail each field's check, so all three errors are expected at once.
        signIn("ht", "ad", "pw")
        compose.awaitText(text(Res.string.url_error))
        compose.onNodeWithText(text(Res.string.email_error)).assertExists()
        compose.onNodeWithText(text(Res.string.password_error)).assertExists()

        signIn(StandIn.url, StandIn.ADMIN, "wrong-password")
        compose.awaitText("Invalid username or password")
        // Valid fields clear the URL error, and no Active Projects text means the app is still on
        // sign-in.
        compose.onNodeWithText(text(Res.string.url_error)).assertDoesNotExist()
        assertTrue(compose.onAllNodesWithText(text(Res.string.active_projects)).fetchSemanticsNodes().isEmpty())
    }
}
