/*
 * Launches MainActivity under Robolectric, with AppTestRule applied first, and checks where the
 * start chain ends up. FirstRunTest starts with no sign-in and expects the sign-in button with no
 * home tiles. StartTest is signed in as StandIn.ADMIN and expects home. It then visits each home
 * tile and goes back, and finally sets App() again as content to check that it returns to home.
 */
package com.app.melvenia

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso.pressBack
import com.app.omnna.app.App
import com.app.omnna.testing.AppTestRule
import com.app.omnna.testing.StandIn
import com.app.omnna.testing.awaitText
import com.app.omnna.testing.clickable
import com.app.omnna.testing.text
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.active_projects
import melvenia.composeapp.generated.resources.active_projects_header
import melvenia.composeapp.generated.resources.app_information_header
import melvenia.composeapp.generated.resources.settings
import melvenia.composeapp.generated.resources.sign_in_button
import melvenia.composeapp.generated.resources.templates
import melvenia.composeapp.generated.resources.templates_checklists
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Job 1: the start chain from MainActivity (splash, then sign-in on a first run).
@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    /**
     * The lower order makes AppTestRule the outer rule, so its setup runs before the compose rule
     * launches MainActivity.
     */
    @get:Rule(order = 0)
    val app = AppTestRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun showsSignIn() {
        compose.awaitText(text(Res.string.sign_in_button))
        compose.onNodeWithText(text(Res.string.active_projects)).assertDoesNotExist()
    }
}

// Job 1 after a sign-in: a new start opens home directly, and home opens each area.
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule(order = 0)
    val app = AppTestRule(signInAs = StandIn.ADMIN)

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensHomeAndEachArea() {
        compose.awaitText(text(Res.string.active_projects))
        compose.onNodeWithText(text(Res.string.sign_in_button)).assertDoesNotExist()
        // Each pair is a home tile and a text that its target screen shows. After each visit, the
        // back press must land on home again before the next tile is clicked.
        listOf(
            Res.string.active_projects to Res.string.active_projects_header,
            Res.string.templates to Res.string.templates_checklists,
            Res.string.settings to Res.string.app_information_header
        ).forEach { (tile, shown) ->
            compose.clickable(text(tile)).performClick()
            compose.awaitText(text(shown))
            pressBack()
            compose.awaitText(text(Res.string.active_projects))
        }
        // App given no sign-in flag follows the stored one
        compose.activity.setContent { App() }
        // The same two checks as at launch, now showing that the new App() instance picked up the
        // stored sign-in.
        compose.awaitText(text(Res.string.active_projects))
        compose.onNodeWithText(text(Res.string.sign_in_button)).assertDoesNotExist()
    }
}
