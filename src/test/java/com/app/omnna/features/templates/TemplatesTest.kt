/*
 * Hosts one navigation graph of the template screens in a Robolectric activity and drives it
 * through Compose semantics. Rows are found by text, icons by content description inside a row,
 * and fields by label or current value, and each step waits up to 10 s for the server's answer to
 * show. AppTestRule resets the data and signs in first. The empty compose rule launches no
 * activity of its own and finds the content that open sets.
 */
package com.app.omnna.features.templates

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.app.omnna.app.AppRoute
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.templates.check_lists.domain.AllCheckListsRepository
import com.app.omnna.features.templates.check_lists.presentation.navigation.allCheckListsGraph
import com.app.omnna.features.templates.items.presentation.navigation.allItemsGraph
import com.app.omnna.features.templates.presentation.navigation.templatesNavGraph
import com.app.omnna.testing.AppTestRule
import com.app.omnna.testing.StandIn
import com.app.omnna.testing.scrolledTo
import com.app.omnna.testing.see
import com.app.omnna.testing.clickable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// Jobs 17-21: the templates screens with the app's Koin modules, signed in as the admin, against
// the stand-in's seeded checklist and item templates.
@RunWith(RobolectricTestRunner::class)
class TemplatesTest {
    /**
     * Order 0 runs first, so the admin is signed in before any screen asks the server for data.
     */
    @get:Rule(order = 0)
    val app = AppTestRule(signInAs = StandIn.ADMIN)

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private fun open(start: Any, graph: NavGraphBuilder.(NavHostController) -> Unit) {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            val navController = rememberNavController()
            // start must be a destination that graph declares; graph gets the controller so its
            // screens can navigate.
            NavHost(navController, startDestination = start) { graph(navController) }
        }
    }

    private fun openCheckLists() = open(AppRoute.AllCheckListsGraph) { allCheckListsGraph(it, {}, PaddingValues()) }

    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun see(vararg texts: String) = compose.see(*texts)

    /**
     * A text that never showed passes at once, so tests see a row before waiting for it to go.
     */
    private fun gone(text: String) = compose.waitUntil(10_000) { count(text) == 0 }

    private fun click(text: String) {
        // onNodeWithText fails when several nodes share the text, so this waits for just one, such
        // as the dialog's Delete once the menu's has closed.
        compose.waitUntil(10_000) { count(text) == 1 }
        compose.onNodeWithText(text).performClick()
    }

    /** The icon described [desc] on the card or row showing [row]. */
    private fun clickOn(row: String, desc: String) {
        see(row)
        // A lazy list holds no node for a row off screen, so the row is scrolled in before the
        // icon is looked for.
        compose.scrolledTo(row)
        // Matches the row's own node or its direct parent, so the icon chosen must sit inside the
        // row showing that text.
        val onRow: SemanticsMatcher = hasText(row) or hasAnyChild(hasText(row))
        compose.onNode(hasContentDescription(desc) and hasAnyAncestor(onRow)).performClick()
    }

    /** Lets the 500 ms search debounce (a delay on the main looper) run out. */
    private fun search(text: String) {
        val box = compose.onNode(hasSetTextAction())
        // Input appends to the box, so each search expects the box emptied by the search before
        // it.
        if (text.isEmpty()) box.performTextClearance() else box.performTextInput(text)
        // 600 ms of looper time is 100 ms past the debounce, so the query has gone out before the
        // next wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /**
     * hasText also matches a field's current value, as field("Roof inspection") does below.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /** The oldest message not yet read; read it once the screen shows the result (it blocks the main thread). */
    private fun message() = runBlocking { withTimeout(10_000) { GlobalContext.get().get<MessagePasser>().messages.first() } }

    @Test
    fun menuShowsTheThreeTemplateKindsAndOpensItems() {
        open(AppRoute.TemplatesGraph) { templatesNavGraph(it, PaddingValues(), {}) }
        see("Tasks", "Checklists", "Items")
        click("Items")
        see("Wear safety helmet", "Check ladder", "Photograph the work area")
    }

    @Test
    fun checkListsArePagedSearchedAndDeleted() {
        // 53 checklists make two pages of 50
        val repository = GlobalContext.get().get<AllCheckListsRepository>()
        // Created through the repository before the screen opens, so the first load already counts
        // the 3 seeded and 50 new rows.
        runBlocking { (1..50).forEach { repository.createCheckList("Bulk $it", emptyList()) } }
        openCheckLists()
        see("Site opening", "Roof inspection", "Site closing")
        see("Bulk 47", "Bulk 50")

        search("roof")
        gone("Site opening")
        // Exactly one: the search's result replaced the list instead of being added to it.
        assertEquals(1, count("Roof inspection"))
        search("")
        see("Site opening", "Site closing")

        clickOn("Site closing", "More details")
        // The row menu's Delete, then the confirm dialog's button of the same text.
        click("Delete")
        see("Delete CheckList")
        click("Delete")
        gone("Site closing")
        see("Site opening", "Roof inspection")
    }

    @Test
    fun checkListDetailEditsAndDeletesItsItems() {
        openCheckLists()
        click("Roof inspection")
        see("Check gutters", "Clear leaves", "Check flashing")

        clickOn("Check gutters", "More details")
        click("Edit")
        field("Name").performTextReplacement("Check downpipes")
        click("Save")
        see("Check downpipes")
        // Reads the oldest unread message, so an earlier message still queued would fail this.
        assertEquals("Item updated successfully", message())
        // 0 at once, not gone: see has already shown the new name.
        assertEquals(0, count("Check gutters"))
        see("Clear leaves")

        clickOn("Check flashing", "More details")
        click("Delete")
        see("Delete Item")
        click("Delete")
        gone("Check flashing")
        see("Check downpipes")
    }

    @Test
    fun checkListIsCreatedFromItemTemplatesAndItsOwnItem() {
        openCheckLists()
        see("Site opening")
        compose.onNodeWithContentDescription("Create CheckList").performClick()
        // The item templates make the catalogue (its first page)
        see("Wear safety helmet", "Check ladder", "Lock the gate")

        // Creating with no name is refused with a message and leaves the create screen open, as
        // its catalogue still shows.
        clickCreate()
        assertEquals("CheckList name can't be empty.", message())
        see("Wear safety helmet")

        field("CheckList Name").performTextInput("Scaffold check")
        // Adds the Check ladder template; its notes, Inspect rungs and feet, show on the detail at
        // the end.
        clickOn("Check ladder", "Add Button")
        // Add Item opens a dialog whose name and notes make an item of this checklist.
        compose.onNodeWithContentDescription("Add Item").performClick()
        field("Name").performTextInput("Tie off boards")
        field("Notes").performTextInput("Every level")
        click("Save")
        see("Tie off boards")
        clickCreate()

        gone("CheckList Name")
        see("Scaffold check", "Site opening")
        click("Scaffold check")
        see("Check ladder", "Inspect rungs and feet", "Tie off boards", "Every level")
    }

    /** The save button, not the header of the same text. */
    private fun clickCreate() = compose.clickable("Create CheckList").performClick()

    @Test
    fun checkListIsRenamedAndRecomposed() {
        openCheckLists()
        clickOn("Roof inspection", "More details")
        click("Edit Checklist")
        // The edit screen shows the checklist's items beside the item templates, hence Wear safety
        // helmet.
        see("Check gutters", "Check flashing", "Wear safety helmet")
        field("Roof inspection").performTextReplacement("Roof survey")
        // Add Button toggles. On a chosen item it drops it, so its row goes; on Lock the gate it
        // adds it.
        clickOn("Check flashing", "Add Button")
        gone("Check flashing")
        clickOn("Lock the gate", "Add Button")
        click("Update Checklist")

        // Back on the list once the edit screen (whose name field shows the new name too) is gone
        gone("Edit Checklist")
        see("Roof survey")
        assertEquals(0, count("Roof inspection"))
        click("Roof survey")
        // The update kept the untouched item, added Lock the gate and dropped Check flashing.
        see("Check gutters", "Lock the gate")
        assertEquals(0, count("Check flashing"))
    }

    @Test
    fun itemTemplatesAreSearchedCreatedEditedAndDeleted() {
        open(AppRoute.AllItemsGraph) { allItemsGraph(it, {}, PaddingValues()) }
        see("Wear safety helmet", "Check ladder", "Lock the gate")

        // Upper case finds the lower-case seeded name, so the search ignores case.
        search("LADDER")
        gone("Wear safety helmet")
        see("Check ladder")
        search("")
        see("Wear safety helmet")

        compose.onNodeWithContentDescription("Add item").performClick()
        field("Name").performTextInput("Close windows")
        click("Save")
        see("Close windows")

        clickOn("Check ladder", "More details")
        click("Edit Item")
        field("Notes").performTextReplacement("Three points of contact")
        click("Save")
        see("Three points of contact")

        clickOn("Lock the gate", "More details")
        click("Delete")
        see("Delete Item")
        click("Delete")
        gone("Lock the gate")
        see("Close windows", "Check ladder", "Wear safety helmet")
    }
}
