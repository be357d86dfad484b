/*
 * Runs the task template screens in the app's MainActivity, reached from home through Templates
 * and Tasks. It checks both what the screens show and what the server stored, read back through
 * the app's repository or data source. Screen texts come from the app's string resources, so they
 * match the running app. File uploads answer the document picker through Robolectric's shadow of
 * the activity, with files from a temporary folder.
 */
package com.app.omnna.features.templates.tasks

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.app.melvenia.MainActivity
import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.tasks.data.dto.AllTaskDetailIdentifier
import com.app.omnna.features.templates.tasks.data.dto.AllTaskDetailParam
import com.app.omnna.features.templates.tasks.data.networking.AllTasksDataSource
import com.app.omnna.features.templates.tasks.domain.AllTasksRepository
import com.app.omnna.testing.AppTestRule
import com.app.omnna.testing.StandIn
import com.app.omnna.testing.see
import com.app.omnna.testing.text
import java.io.File
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.delete_task
import melvenia.composeapp.generated.resources.edit_task
import melvenia.composeapp.generated.resources.more_details_desc
import melvenia.composeapp.generated.resources.notes_label
import melvenia.composeapp.generated.resources.save
import melvenia.composeapp.generated.resources.select_priority
import melvenia.composeapp.generated.resources.task_name_label
import melvenia.composeapp.generated.resources.templates
import melvenia.composeapp.generated.resources.templates_tasks
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Jobs 22-24: the task template screens with the app's Koin modules, signed in as the admin, against
// the stand-in's seeded task templates.
@RunWith(RobolectricTestRunner::class)
class TaskTemplatesTest {
    @get:Rule(order = 0)
    val app = AppTestRule(signInAs = StandIn.ADMIN)

    /**
     * Launches MainActivity, so the order-0 sign-in is done before the app's first screen.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule(order = 2)
    val folder = TemporaryFolder()

    /** Home, then Templates, then Tasks. */
    private fun openTasks() {
        click(text(Res.string.templates))
        click(text(Res.string.templates_tasks))
    }

    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun see(vararg texts: String) = compose.see(*texts)

    private fun gone(text: String) = compose.waitUntil(10_000) { count(text) == 0 }

    private fun click(text: String) {
        see(text)
        // Takes the first clickable node with the text, so a title of the same words is passed
        // over; the scroll is skipped where no scrolling parent exists.
        compose.onAllNodes(hasText(text) and hasClickAction())[0].scrolledTo().performClick()
    }

    /** The icon described [desc] on the card or row showing [row]. */
    private fun clickOn(row: String, desc: String) {
        on(row, desc).performClick()
    }

    private fun on(row: String, desc: String): SemanticsNodeInteraction {
        see(row)
        // The icon must have an ancestor holding row among its texts, such as a card that merges
        // its children's texts; text only in a sibling node would not match.
        return compose.onNode(hasContentDescription(desc) and hasAnyAncestor(hasText(row))).scrolledTo()
    }

    /** Scrolled into view where it sits in a scrolling column. */
    private fun SemanticsNodeInteraction.scrolledTo() = apply { runCatching { performScrollTo() } }

    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /** Opens a dialog with [open], replaces its field's text and saves. */
    private fun editInDialog(open: SemanticsNodeInteraction, value: String, newValue: String) {
        open.performClick()
        see(value)
        // The field is found by its current value, so value must be exactly what the dialog shows.
        field(value).performTextReplacement(newValue)
        click(text(Res.string.save))
    }

    private fun repository() = GlobalContext.get().get<AllTasksRepository>()

    /** Answers the system's document picker with these files. */
    private fun pick(vararg files: File) {
        val shadow = shadowOf(compose.activity)
        // The click that opens the picker may launch it later, so this waits for a started
        // activity for result.
        compose.waitUntil(10_000) { shadow.peekNextStartedActivityForResult() != null }
        // Taken off the queue, as receiveResult answers this started intent.
        val started = shadow.nextStartedActivityForResult
        val uris = files.map { Uri.fromFile(it) }
        // The first file starts the ClipData and each next one is added as an item, so one result
        // returns every file; first() throws if no file is given.
        val clip = ClipData.newRawUri(null, uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        // RESULT_OK with the files only in clipData, none in the intent's data.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
    }

    @Test
    fun taskTemplatesAreListedSearchedAndDeleted() {
        openTasks()
        see("Install lighting", "Safety walk", "Paint the fence", "Roof repair")

        compose.onNode(hasSetTextAction()).performTextInput("ROOF")
        // 600 ms of looper time lets the search's delay run out before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        gone("Install lighting")
        see("Roof repair")
        compose.onNode(hasSetTextAction()).performTextClearance()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        see("Install lighting", "Safety walk")

        clickOn("Safety walk", text(Res.string.more_details_desc))
        click(text(Res.string.delete_task))
        // The question names the task, so the dialog is for Safety walk.
        see("Are you sure you want to Delete Safety walk?")
        // The dialog's confirm button; the menu entry before it used the delete_task text.
        click("Delete")
        gone("Safety walk")
        see("Install lighting", "Paint the fence", "Roof repair")
    }

    @Test
    fun filesAreQueuedUploadedAndTheirAttachmentsEditedAndDeleted() {
        // Small files of known bytes, compared below with what the server serves back; their names
        // give the titles report and photo.
        val pdf = folder.newFile("report.pdf").apply { writeBytes("%PDF-1.4 report".toByteArray()) }
        val png = folder.newFile("photo.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 1, 2, 3)) }
        openTasks()
        click("Install lighting")
        see("Lighting plan", "Parts list")

        click("Choose Files")
        pick(pdf, png)
        see("report", "photo")
        // Renaming the queued file before upload sets the title it is stored under.
        editInDialog(compose.onNodeWithContentDescription("Edit report.pdf").performScrollTo(), "report", "Site report")
        see("Site report")

        click("Upload Files")
        gone("Upload Files")
        see("Site report", "photo", "Lighting plan")
        // The stand-in got each file's bytes behind its MIME prefix and serves them at file_url
        val detail = runBlocking { repository().getAllTaskDetail("1") } as Result.Success
        val uploaded = detail.data.attachments.associateBy { it.title }
        assertEquals("pdf", uploaded.getValue("Site report").fileCategory)
        // Reads the attachment's URL; it must give back exactly the bytes written above.
        assertArrayEquals(pdf.readBytes(), URL(uploaded.getValue("Site report").fileUrl).readBytes())
        assertArrayEquals(png.readBytes(), URL(uploaded.getValue("photo").fileUrl).readBytes())

        // on finds the Edit icon in the Lighting plan row without clicking; editInDialog clicks it
        // and replaces the shown title.
        editInDialog(on("Lighting plan", "Edit"), "Lighting plan", "Wiring plan")
        see("Wiring plan")
        gone("Lighting plan")
        // The snackbar covers the lower rows until it goes
        see("Task attachment updated")
        gone("Task attachment updated")

        // One click on the row's Delete icon removes the stored attachment; no dialog step comes
        // between.
        clickOn("Parts list", "Delete")
        gone("Parts list")
        see("Wiring plan", "Site report")
    }

    @Test
    fun taskTemplateIsCreatedWithItsNameCheckedThenEdited() {
        openTasks()
        see("Install lighting")
        // The header's add button, after its back button
        compose.onAllNodes(hasClickAction())[1].performClick()
        see(text(Res.string.task_name_label))

        // Saving with an empty name is refused with a message, and the test waits for it to go
        // before typing.
        click(text(Res.string.save))
        see("Task Name can't be Empty")
        gone("Task Name can't be Empty")
        field(text(Res.string.task_name_label)).performTextInput("Fix the gate")
        field(text(Res.string.notes_label)).performTextInput("New hinges")
        // Opens the priority choice; High must reach the stored task, as checked at the end.
        click(text(Res.string.select_priority))
        click("High")
        click(text(Res.string.save))
        see("Task created successfully")
        gone("Task created successfully")
        see("Fix the gate", "Install lighting")

        clickOn("Fix the gate", text(Res.string.more_details_desc))
        click(text(Res.string.edit_task))
        see("New hinges")
        field("Fix the gate").performTextReplacement("Fix the side gate")
        click(text(Res.string.save))
        see("Task updated successfully", "Install lighting")
        see("Fix the side gate")
        gone("Fix the gate")
        // Searches side gate on page 0; single() fails unless exactly one task matches, the
        // renamed one.
        val saved = (runBlocking { repository().getAllTasks("side gate", 0) } as Result.Success).data.tasks.single()
        assertEquals(listOf("Fix the side gate", "New hinges", "High"), listOf(saved.name, saved.notes, saved.priority))
    }

    @Test
    fun savingAnEditSendsBlankFieldsBackBlankNotAsTheirPlaceholders() {
        openTasks()
        clickOn("Paint the fence", text(Res.string.more_details_desc))
        click(text(Res.string.edit_task))
        // Paint the fence's blank fields show as Not defined in the form.
        see("Not defined")
        click(text(Res.string.save))
        see("Task updated successfully")
        val stored = runBlocking {
            // Read through the data source, below the repository, so the values are as the server
            // returns them.
            GlobalContext.get().get<AllTasksDataSource>()
                .getAllTaskDetail("delivery/gettaskdetails", AllTaskDetailIdentifier("3"), AllTaskDetailParam)
        } as Result.Success
        // Priority, start and end time and duration must come back empty, not as the placeholder
        // text the form showed.
        with(stored.data) { assertEquals(listOf("", "", "", ""), listOf(priority, startTime, endTime, duration)) }
    }
}
