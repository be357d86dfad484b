/*
 * Drives the checklist screens of one project task in Compose under Robolectric, with the field
 * user signed in and each screen's view model taken from Koin with its navigation arguments passed
 * through parametersOf. Each test shows a single screen with show, then acts on it with clicks,
 * touches and text input. It checks the outcome either through the repository that Koin holds
 * (checkList) or in StandIn's tasks table. Camera and gallery requests are answered by taking the
 * started activity off the activity's shadow and returning a result. ShadowSizedBitmap gives
 * Compose a bitmap overload that the legacy bitmap shadow does not have.
 */
package com.app.omnna.features.active_projects

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.ColorSpace
import android.util.DisplayMetrics
import android.provider.MediaStore
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.core.content.FileProvider
import com.app.melvenia.MainActivity
import com.app.omnna.core.domain.Result
import com.app.omnna.features.active_projects.domain.ActiveProjRepository
import com.app.omnna.features.active_projects.domain.model.ProjCheckList
import com.app.omnna.features.active_projects.presentation.navigation.utils.CheckNav
import com.app.omnna.features.active_projects.presentation.navigation.utils.ProjTaskNav
import com.app.omnna.features.active_projects.presentation.screen.CheckListScreen
import com.app.omnna.features.active_projects.presentation.screen.ProjCheckListEditScreen
import com.app.omnna.features.active_projects.presentation.screen.SaveCheckItemScreen
import com.app.omnna.testing.AppTestRule
import com.app.omnna.testing.StandIn
import com.app.omnna.testing.awaitText
import com.app.omnna.testing.clickable
import java.io.File
import java.util.Base64
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLegacyBitmap

// Jobs 13-16 on their screens, with the view models the app's Koin builds, against the stand-in.
// Task 2 "Run conduit" holds items 3-5; the field user is assigned to item 3 only. (A width of
// 411dp makes a dialog holding a text field lay out without end under Robolectric.)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h1400dp", shadows = [ShadowSizedBitmap::class])
class CheckListJobsTest {
    /**
     * Order 0 makes AppTestRule the outer rule, so what it sets up with signInAs = StandIn.FIELD
     * is in place before the compose rule launches MainActivity.
     */
    @get:Rule(order = 0)
    val app = AppTestRule(signInAs = StandIn.FIELD)

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Navigation argument for task 2, passed unchanged to the list's view model through
     * parametersOf in both CheckListScreen tests.
     */
    private val conduit = ProjTaskNav("Run conduit", "2", "2", false)

    /**
     * Replaces the activity's content with the given composable, so each test shows one screen on
     * its own rather than the app's navigation.
     */
    private fun show(content: @Composable () -> Unit) = compose.activity.setContent { content() }

    /**
     * Reads a task's checklist through the repository Koin holds and blocks the test thread until
     * it arrives; the cast throws if the answer is anything but Result.Success, which fails the
     * test.
     */
    private fun checkList(taskId: String): ProjCheckList = runBlocking {
        (GlobalContext.get().get<ActiveProjRepository>().getCheckList("", taskId, false) as Result.Success).data
    }

    @Test
    fun checklistOfATask() {
        show { CheckListScreen(PaddingValues(), conduit.taskName, {}, {}, koinViewModel { parametersOf(conduit) }) }
        compose.awaitText("Conduit checklist")
        // onNodeWithText needs exactly one matching node, so each string must appear once on
        // screen or assertExists throws.
        listOf("Check conduit size", "Label circuits", "Test continuity", "Alice Admin", "Unassigned", "Per drawing E-2")
            .forEach { compose.onNodeWithText(it).assertExists() }
        // Only the item the field user is assigned to can be reassigned
        assertEquals(1, compose.onAllNodesWithContentDescription("Edit Assignee").fetchSemanticsNodes().size)
    }

    @Test
    fun reassignACheckItem() {
        show { CheckListScreen(PaddingValues(), conduit.taskName, {}, {}, koinViewModel { parametersOf(conduit) }) }
        compose.awaitText("Check conduit size")
        // A single-node lookup works here because only item 3 carries the edit control, as
        // checklistOfATask asserts.
        compose.onNodeWithContentDescription("Edit Assignee").performClick()
        compose.awaitText("Edit Assignees")
        compose.onNodeWithText("Gina Crew").performClick()
        compose.clickable("Save").performClick()
        // Waiting for the comma-joined names shows the saved assignees are back on screen before
        // the repository is read.
        compose.awaitText("Frank Field, Gina Crew")
        // Item 3 now holds the assignee it had plus the one ticked, in this order.
        assertEquals(listOf("Frank Field", "Gina Crew"), checkList("2").projCheckItems.first { it.id == "3" }.assignee.map { it.name })
    }

    /**
     * Writes an 8x8 PNG under the given name in the cache dir and returns the file, so its bytes
     * can later be compared with what was stored.
     */
    private fun image(name: String): File = File(compose.activity.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Answers the system activity the screen started with [data], after [prepare] had its request. */
    private fun answer(action: String, data: Intent = Intent(), prepare: (Intent) -> Unit = {}) {
        // Lets pending composition and effects run, so the launch set off by the last click has
        // reached the shadow before it is read.
        compose.waitForIdle()
        // nextStartedActivityForResult removes the entry it returns; if nothing was started it is
        // null, and reading intent on the next line throws.
        val started = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(action, started.intent.action)
        // prepare runs before the result is delivered, so the camera case writes its file before
        // the screen reacts to RESULT_OK.
        prepare(started.intent)
        shadowOf(compose.activity).receiveResult(started.intent, Activity.RESULT_OK, data)
    }

    /**
     * Shows the completion screen for item 4, "Label circuits", of task 2; onSaved lets a test see
     * when the screen reports a save.
     */
    private fun showSaveCheckItem(onSaved: () -> Unit = {}) = show {
        SaveCheckItemScreen(PaddingValues(), "Label circuits", {}, onSaved,
            koinViewModel { parametersOf(CheckNav("2", "2", "4", "Label circuits")) })
    }

    @Test
    fun completeACheckItemWithPhotosAndSignature() {
        val app = RuntimeEnvironment.getApplication()
        // Registers the app's FileProvider under the package name plus ".provider", so content
        // URIs for that authority resolve; the !! fails the test if the manifest declares no such
        // provider.
        Robolectric.buildContentProvider(FileProvider::class.java)
            .create(app.packageManager.resolveContentProvider("${app.packageName}.provider", PackageManager.GET_META_DATA)!!)
        var saved = false
        showSaveCheckItem { saved = true }

        // A first use asks for the camera permission; once allowed, the camera opens
        compose.onNodeWithText("Camera").performClick()
        compose.waitForIdle()
        // The first Camera tap only asks for the permission; the request is read off the shadow so
        // its code can be sent back.
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Granting in the shadow does not call the activity back, so onRequestPermissionsResult is
        // called by hand with the same request code and a granted result, and the screen then
        // opens the camera.
        compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val photos = mutableListOf<File>()
        // The capture request names an output URI, and its last path segment becomes the cache
        // file name, so photos[0] is the camera shot.
        answer(MediaStore.ACTION_IMAGE_CAPTURE) {
            val output = it.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            photos += image(output.lastPathSegment!!)
        }
        compose.onNodeWithText("Gallery").performClick()
        photos += image("picked.png")
        // The gallery answer carries a file URI to photos[1], so both files are expected among the
        // item's images.
        answer(Intent.ACTION_GET_CONTENT, Intent().setData(Uri.fromFile(photos[1])))
        // Waits up to 5 seconds for a node described "Image 1" before the signature is drawn.
        compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Image 1").fetchSemanticsNodes().isNotEmpty() }

        // The swipe starts 40px right of the signature hint's left edge and 60px below its bottom
        // edge, then moves 200px right and 100px down, so the stroke falls below the label.
        val pad = compose.onNodeWithText("Please take signature").fetchSemanticsNode().boundsInRoot
        compose.onRoot().performTouchInput { swipe(Offset(pad.left + 40, pad.bottom + 60), Offset(pad.left + 240, pad.bottom + 160)) }
        compose.clickable("Complete").performClick()
        // Calling waitForIdle inside the condition lets the UI run, so the save callback can set
        // saved; the wait fails after 10 seconds.
        compose.waitUntil(10_000) { compose.waitForIdle(); saved }
        assertEquals("Completed", checkList("2").projCheckItems.first { it.id == "4" }.status)
        // Reads task 2's raw record from StandIn's tasks table and picks item 4 out of its
        // checklist_items array.
        val item = StandIn.table("tasks").first { it["task_id"]!!.jsonPrimitive.content == "2" }["checklist_items"]!!
            .jsonArray.map { it.jsonObject }.first { it["id"]!!.jsonPrimitive.content == "4" }
        // Each stored image is compared by the text after "base64,", and both lists are sorted, so
        // the order in which camera and gallery photos were stored does not matter.
        assertEquals(photos.map { Base64.getEncoder().encodeToString(it.readBytes()) }.sorted(),
            item["images"]!!.jsonArray.map { it.jsonPrimitive.content.substringAfter("base64,") }.sorted())
    }

    @Test
    fun completingWithoutASignatureAsksForOne() {
        showSaveCheckItem()
        compose.clickable("Complete").performClick()
        // With no stroke on the pad, Complete shows this prompt instead of saving, and item 4
        // keeps its Not Started status.
        compose.awaitText("Please Sign here to complete check item.")
        assertEquals("Not Started", checkList("2").projCheckItems.first { it.id == "4" }.status)
    }

    @Test
    fun attachAChecklistFromATemplate() {
        var saved = false
        // Opens the checklist editor for task 3; saved flips when the screen calls its first
        // callback.
        show { ProjCheckListEditScreen(PaddingValues(), koinViewModel { parametersOf("3") }, { saved = true }, {}) }
        compose.awaitText("Check ladder")
        compose.onNodeWithText("Select Checklist Template").performClick()
        compose.awaitText("Site opening")
        compose.onNodeWithText("Site opening").performClick()
        compose.awaitText("Unlock site office")

        // The catalogue lists "Wear safety helmet" first, then "Check ladder"
        compose.onAllNodesWithContentDescription("Add Button")[1].performClick()
        // Waiting for the count confirms Check ladder was added before its note field is edited.
        compose.awaitText("Selected Items (1)")
        // Replaces the item's note text, which the last assertion expects back as Check ladder's
        // notes.
        compose.onNodeWithText("Inspect rungs and feet").performTextReplacement("Rungs checked")
        // Add opens a form for a new item; after its name is typed and saved, the selection holds
        // two items.
        compose.onNodeWithContentDescription("Add").performClick()
        compose.onNodeWithText("Name").performTextInput("Mark hazards")
        compose.clickable("Save").performClick()
        compose.awaitText("Selected Items (2)")
        compose.clickable("Add Checklist").performClick()

        compose.waitUntil(10_000) { compose.waitForIdle(); saved }
        val list = checkList("3")
        assertEquals("Site opening", list.projectChecklistName)
        // The template's two items come first, then the selected ones in the order they were
        // added.
        assertEquals(listOf("Unlock site office", "Check first aid kit", "Check ladder", "Mark hazards"), list.projCheckItems.map { it.name })
        assertEquals("Rungs checked", list.projCheckItems.first { it.name == "Check ladder" }.notes)
    }
}

/** Robolectric's legacy bitmaps lack the overload Compose's ImageBitmap(width, height) calls. */
@Implements(Bitmap::class)
class ShadowSizedBitmap : ShadowLegacyBitmap() {
    /**
     * Replaces Bitmap's static createBitmap that takes DisplayMetrics, hasAlpha and ColorSpace; it
     * ignores display, hasAlpha and colorSpace and builds the bitmap with the width, height and
     * config overload.
     */
    companion object {
        @JvmStatic
        @Implementation
        fun createBitmap(display: DisplayMetrics?, width: Int, height: Int, config: Bitmap.Config, hasAlpha: Boolean, colorSpace: ColorSpace?): Bitmap =
            Bitmap.createBitmap(width, height, config)
    }
}
