/*
 * Drives the real app, signed in through AppTestRule, across the active projects screens using
 * Compose test rules. The abstract base takes the user and holds the rules and helper functions.
 * The helpers find nodes by text, label or ancestor and open the project or task list from home.
 * Two subclasses run the admin checks and the field-user checks. Most checks wait with awaitText,
 * gone or waitUntil because screens update only after replies arrive. StandIn.table reads stored
 * rows so that fields the screen never shows can be checked.
 */
package com.app.omnna.features.active_projects

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.app.melvenia.MainActivity
import com.app.omnna.core.utils.DateUtils
import com.app.omnna.testing.AppTestRule
import com.app.omnna.testing.StandIn
import com.app.omnna.testing.awaitText
import com.app.omnna.testing.clickable
import com.app.omnna.testing.text
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.active_projects
import melvenia.composeapp.generated.resources.add_new_tag
import melvenia.composeapp.generated.resources.apply_button
import melvenia.composeapp.generated.resources.edit_assignees
import melvenia.composeapp.generated.resources.select_task_template
import melvenia.composeapp.generated.resources.select_before_task_label
import melvenia.composeapp.generated.resources.search_add_tag_placeholder
import melvenia.composeapp.generated.resources.save
import melvenia.composeapp.generated.resources.create_task
import melvenia.composeapp.generated.resources.delete
import melvenia.composeapp.generated.resources.delete_task
import melvenia.composeapp.generated.resources.edit_task
import melvenia.composeapp.generated.resources.filter
import melvenia.composeapp.generated.resources.master_account
import melvenia.composeapp.generated.resources.search
import melvenia.composeapp.generated.resources.task_name_label
import melvenia.composeapp.generated.resources.update_task
import melvenia.composeapp.generated.resources.view_details
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// Jobs 7-12 through the app as it starts, signed in, from home to the active projects screens,
// against the stand-in's seeded projects (3) and tasks (3 in Riverside Clinic). A tall screen keeps
// every card of a list composed.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1400dp")
abstract class ActiveProjectsScreens(user: String) {
    /**
     * AppTestRule runs first, signed in as the constructor's user, before MainActivity starts.
     */
    @get:Rule(order = 0)
    val app = AppTestRule(signInAs = user)

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Waits up to ten seconds until no node holds the text, and fails by timeout if the text
     * stays.
     */
    protected fun gone(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    /**
     * Counts the matching nodes right away, without waiting. Callers put it inside waitUntil when
     * a count has to settle first.
     */
    protected fun count(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    /**
     * Takes the first editable node that matches the label, so the label must identify a single
     * field on the screen.
     */
    protected fun field(label: String) = compose.onAllNodes(hasSetTextAction() and hasText(label)).onFirst()

    /**
     * Assumes the search box is the first editable node on the screen.
     */
    protected fun search() = compose.onAllNodes(hasSetTextAction()).onFirst()

    /** Lets the search's 500 ms debounce pass on the main looper. */
    protected fun afterDebounce() = ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)

    /**
     * Waits for home before clicking its tile, then waits for a known project name to confirm the
     * list has loaded.
     */
    protected fun openProjects() {
        compose.awaitText(text(Res.string.active_projects))
        compose.clickable(text(Res.string.active_projects)).performClick()
        compose.awaitText("Harbor Warehouse")
    }

    protected fun openTasks() {
        openProjects()
        // Riverside Clinic is the project whose tasks every task test uses. Final inspection
        // appearing confirms its task list has loaded.
        compose.clickable("Riverside Clinic").performClick()
        compose.awaitText("Final inspection")
    }

    /**
     * Clicks the first clickable node that sits under a node containing the task name. That node
     * is expected to be the card's menu button.
     */
    protected fun openMenu(task: String) =
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasText(task))).onFirst().performClick()

    /** Opens the card menu of [task] and picks [entry]. */
    protected fun taskMenu(task: String, entry: String) {
        openMenu(task)
        compose.clickable(entry).performClick()
    }
}

class ActiveProjectsScreensTest : ActiveProjectsScreens(StandIn.ADMIN) {

    @Test
    fun projectListSearchesByNameAndByAdvancedFields() {
        openProjects()
        compose.awaitText("Riverside Clinic")
        // Typing alone does not filter the list. afterDebounce moves the main looper past the wait
        // before the list is checked.
        search().performTextInput("hill")
        afterDebounce()
        gone("Riverside Clinic")
        compose.awaitText("Hilltop School")

        // Clearing the search brings the full list back after the same debounce.
        search().performTextReplacement("")
        afterDebounce()
        compose.awaitText("Riverside Clinic")
        // The advanced search runs from its Search button, so it needs no debounce step.
        compose.onNode(hasContentDescription("Filter")).performClick()
        field(text(Res.string.master_account)).performTextInput("harbor")
        compose.clickable(text(Res.string.search)).performClick()
        gone("Riverside Clinic")
        compose.awaitText("Harbor Warehouse")
    }

    @Test
    fun projectDetailShowsRolesCalendarAndGanttSheet() {
        openProjects()
        compose.onAllNodes(hasContentDescription(text(Res.string.view_details))).onFirst().performClick()
        compose.awaitText("Mark Manager")
        compose.awaitText("Cody Coord")
        // The expected month header is computed from today. For example, during any December it
        // expects January of the next year.
        val next = LocalDate.now().plusMonths(1)
        compose.onNode(hasContentDescription("Next Month")).performClick()
        compose.awaitText("${DateUtils.getMonthName(next.monthValue)} ${next.year}")

        // The Gantt entry is clicked through its OnClick semantics action rather than a touch
        // gesture.
        compose.clickable("Run conduit").performSemanticsAction(SemanticsActions.OnClick)
        compose.awaitText("In Progress")
        compose.awaitText("Frank Field, Gina Crew")
    }

    @Test
    fun taskListFiltersByStatusAndChipRemovesTheFilter() {
        openTasks()
        compose.onNode(hasContentDescription(text(Res.string.filter))).performClick()
        // isSelectable picks the filter option rather than a task card that shows the same status
        // text.
        compose.onNode(hasText("In Progress") and isSelectable()).performClick()
        compose.clickable(text(Res.string.apply_button)).performClick()
        gone("Final inspection")
        compose.awaitText("Run conduit")

        // Clicking the chip for the applied filter clears it, so tasks of every status come back.
        compose.clickable("Status: In Progress").performClick()
        compose.awaitText("Final inspection")
        compose.awaitText("Site survey")
    }

    @Test
    fun adminDeletesATaskButNotAPredecessor() {
        openTasks()
        // Deleting Site survey must be refused with the server's predecessor message, which leaves
        // the task in the list.
        taskMenu("Site survey", text(Res.string.delete_task))
        compose.clickable(text(Res.string.delete)).performClick()
        compose.awaitText("This task is predecessor of another Task, can't delete")

        taskMenu("Final inspection", text(Res.string.delete_task))
        compose.clickable(text(Res.string.delete)).performClick()
        compose.awaitText("Task deleted successfully")
        gone("Final inspection")
        compose.awaitText("Site survey")
    }

    @Test
    fun taskDetailStartsThenCompletesTheTask() {
        openTasks()
        taskMenu("Final inspection", text(Res.string.view_details))
        compose.awaitText("Not Started")
        compose.clickable("Start Task").performClick()
        compose.clickable("OK").performClick()
        gone("Start Task")
        // Two In Progress nodes means the started task now shows that status next to the task that
        // was already in progress.
        compose.waitUntil(10_000) { count("In Progress") == 2 }

        taskMenu("Final inspection", text(Res.string.view_details))
        compose.clickable("Complete Task").performClick()
        compose.clickable("OK").performClick()
        gone("Complete Task")
        compose.waitUntil(10_000) { count("Complete") == 2 }
    }

    @Test
    fun createFromTemplateWithBeforeTaskTagAndAssigneeThenEdit() {
        openTasks()
        compose.onNode(hasContentDescription("Create Task")).performClick()
        compose.awaitText(text(Res.string.task_name_label))
        compose.clickable(text(Res.string.create_task)).performClick()
        // Creating with an empty name must show the validation message before anything is filled
        // in.
        compose.awaitText("Task Name can't be Empty")

        compose.clickable(text(Res.string.select_task_template)).performClick()
        compose.clickable("Install lighting").performClick()
        // Dodger Blue appearing confirms that the chosen template's values were applied to the
        // form.
        compose.awaitText("Dodger Blue")
        compose.clickable(text(Res.string.select_before_task_label)).performClick()
        compose.clickable("Run conduit").performClick()
        // Choosing Run conduit as the before task must fill both dates, checked as 12-15-2026 and
        // 12-17-2026.
        compose.awaitText("12-15-2026")
        compose.awaitText("12-17-2026")
        // "saf" offers the existing Safety tag. "Scaffold" matches no tag, so the add-new entry
        // appears, labelled with the typed text.
        field(text(Res.string.search_add_tag_placeholder)).performTextInput("saf")
        compose.clickable("Safety").performClick()
        field(text(Res.string.search_add_tag_placeholder)).performTextInput("Scaffold")
        compose.clickable("${text(Res.string.add_new_tag)}: Scaffold").performClick()
        compose.clickable(text(Res.string.edit_assignees)).performClick()
        compose.clickable("Gina Crew").performClick()
        compose.clickable(text(Res.string.save)).performClick()
        compose.clickable(text(Res.string.create_task)).performClick()
        gone(text(Res.string.task_name_label))
        // Exactly one node must hold the name, the assignee, Electrical and both tags together,
        // which can only be the new card.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("Install lighting") and hasText("Gina Crew") and hasText("Electrical") and
                hasText("Safety") and hasText("Scaffold")).fetchSemanticsNodes().size == 1
        }

        // Its priority and duration are blank; the form shows them as "Not defined" and "0"
        taskMenu("Final inspection", text(Res.string.edit_task))
        compose.awaitText(text(Res.string.update_task))
        // The edit renames Final inspection and adds the Scaffold tag, which the create step just
        // made.
        field(text(Res.string.task_name_label)).performTextReplacement("Final walk-through")
        field(text(Res.string.search_add_tag_placeholder)).performTextInput("scaf")
        compose.clickable("Scaffold").performClick()
        compose.clickable(text(Res.string.update_task)).performClick()
        gone(text(Res.string.task_name_label))
        compose.awaitText("Final walk-through")
        // task_id 3 is the row just edited. Reading it checks fields that the list does not
        // display.
        val edited = StandIn.table("tasks").first { it["task_id"]!!.jsonPrimitive.content == "3" }
        // Saving the edit must keep both fields as empty strings, not write back the defaults the
        // form showed.
        assertEquals(listOf("", ""), listOf("priority", "duration").map { edited[it]!!.jsonPrimitive.content })
        // Tags keep their order, with the existing Inspection first and the added Scaffold after
        // it.
        assertEquals(listOf("Inspection", "Scaffold"), edited["tags"]!!.jsonArray.map { it.jsonPrimitive.content })
    }
}

/**
 * Runs the same screens as the field user. Which menu entries appear depends on whether the user
 * is assigned to the task.
 */
class ActiveProjectsFieldUserTest : ActiveProjectsScreens(StandIn.FIELD) {
    @Test
    fun fieldUserCanNeitherCreateNorDeleteAndEditsOnlyAssignedTasks() {
        openTasks()
        // A plain count is enough because openTasks has already waited for the list to load.
        assertEquals(0, compose.onAllNodes(hasContentDescription("Create Task")).fetchSemanticsNodes().size)
        openMenu("Final inspection")
        // Waiting for view_details first proves the menu opened, so the zero count of edit_task
        // that follows is meaningful.
        compose.awaitText(text(Res.string.view_details))
        assertEquals(0, count(text(Res.string.edit_task)))

        openMenu("Run conduit")
        compose.awaitText(text(Res.string.edit_task))
        // Even on a task the field user may edit, the delete entry is not offered.
        assertEquals(0, count(text(Res.string.delete_task)))
    }
}
