/*
 * Shows one task's detail by collecting three view-model flows and switching on the task-detail
 * state: a spinner while loading, the error text on failure, and on success a scrollable column.
 * That column holds the task, the pick and upload buttons, an upload progress bar and one card per
 * pending file. Two pairs of local state, one for pending files and one for saved attachments, are
 * filled by card callbacks and read by the dialogs composed at the top. A click stores its target
 * first and then sets the show flag. Both dialogs reject a blank title through the view model's
 * error call and close after every save.
 */
package com.app.omnna.features.templates.tasks.presentation.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.app.omnna.common.doamin.model.TaskAttachmentDetail
import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.templates.tasks.domain.model.SelectedFileItem
import com.app.omnna.features.templates.tasks.presentation.components.AllTaskDetailUI
import com.app.omnna.features.templates.tasks.presentation.components.EditAttachmentDialog
import com.app.omnna.features.templates.tasks.presentation.components.EditSelectedFileDialog
import com.app.omnna.features.templates.tasks.presentation.components.FileUploadItemCard
import com.app.omnna.features.templates.tasks.presentation.viewmodel.AllTaskDetailViewModel
import java.net.URLEncoder

@Composable
fun AllTaskDetailScreen(
    paddingValues: PaddingValues,
    allTaskDetailViewModel: AllTaskDetailViewModel,
    onBackClick: () -> Unit
) {

    // Pending files chosen but not yet sent. Their emptiness controls the upload button and the
    // card list. Their positions are the indexes used by remove and edit.
    val uploadItems by allTaskDetailViewModel.uploadItems.collectAsStateWithLifecycle()
    // While true, this disables both buttons, shows the linear bar and is passed into each card.
    val isUploading by allTaskDetailViewModel.isUploading.collectAsStateWithLifecycle()
    // Decides which of the three layouts in the when below is drawn.
    val taskDetailState by allTaskDetailViewModel.taskDetailState.collectAsStateWithLifecycle()

    // Read here because composition locals can only be read during composition. The open-document
    // lambda calls it later, from a click.
    val handler = LocalUriHandler.current
    // for Pending Files
    var showFileEditDialog by remember { mutableStateOf(false) }
    // The Int is the item's position in uploadItems, and that is what the save path sends to
    // updateFileDetails. The item itself only fills the dialog's fields.
    var selectedFile by remember {
        mutableStateOf<Pair<Int, SelectedFileItem>?>(null)
    }

    // for Attachment Edit
    var showAttachmentDialog by remember { mutableStateOf(false) }
    // Keeps the whole attachment so save can send both its id and its existing fileName.
    var selectedAttachment by remember {
        mutableStateOf<TaskAttachmentDetail?>(null)
    }

    // Placed before the when, so this dialog is composed in every state. Whether it shows depends
    // only on showFileEditDialog.
    EditSelectedFileDialog(
        showDialog = showFileEditDialog,
        fileItem = selectedFile?.second,
        onDismiss = { showFileEditDialog = false },
        onSave = { title, description, tag ->

            if (title.isBlank()) {
                // A title of only spaces also counts as blank. No update is sent, yet the flag
                // below still closes the dialog.
                allTaskDetailViewModel.showError("Title can not be empty")
            } else {
                // The item half of the pair is ignored because the dialog supplies the new values.
                // If nothing was selected, no call is made.
                selectedFile?.let { (index, _) ->
                    allTaskDetailViewModel.updateFileDetails(
                        index = index,
                        title = title,
                        description = description,
                        tag = tag
                    )
                }
            }
            showFileEditDialog = false
        }
    )

    // Follows the same flow as the pending-file dialog, but targets an attachment that is already
    // saved.
    EditAttachmentDialog(
        showDialog = showAttachmentDialog,
        attachment = selectedAttachment,
        onDismiss = { showAttachmentDialog = false },
        onSave = { title, description, tag ->
            if (title.isBlank()) {
                allTaskDetailViewModel.showError("Title can not be empty")
            } else {
                // fileName comes from the stored attachment rather than the dialog, so it goes
                // back unchanged alongside the edited fields.
                selectedAttachment?.let { attachment ->
                    allTaskDetailViewModel.updateTaskAttachment(
                        attachmentId = attachment.id,
                        title = title,
                        description = description,
                        tag = tag,
                        fileName = attachment.fileName
                    )
                }
            }
            showAttachmentDialog = false
        }
    )

    // Binding the state to a val lets the branches smart-cast it to read error or data. Any other
    // AppState subtype falls to the else branch and draws nothing.
    when (val state = taskDetailState) {

        is AppState.Loading -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) { CircularProgressIndicator() }
        }

        is AppState.Error -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = state.error,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = .8.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp,
                    color = MaterialTheme.colorScheme.onSurface
                )
            }
        }

        is AppState.Success -> {
            // Feeds both the header title and the detail list.
            val task = state.data

            // paddingValues is applied before the background, so the inset area is left unpainted.
            // The 12dp padding applied after it sits inside the surface colour.
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                HeaderBackIcon(task.name, onBackClick)

                // weight(1f) gives this scrolling column only the height left under the header.
                // The header therefore stays fixed while the rest scrolls.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(top = 12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Picks an external viewer by file type: PDFs go to the Google Docs viewer,
                    // everything else to the Office Online viewer. The url is encoded, so its own
                    // '&' or '#' stays part of it instead of cutting it short in the viewer's
                    // query. Keyed on handler so a changed LocalUriHandler is picked up.
                    val onOpenDocument = remember(handler) {
                        { url: String, isPdf: Boolean ->
                            val link = URLEncoder.encode(url, "UTF-8")
                            // For example, "a.pdf?x=1&y=2" becomes "a.pdf%3Fx%3D1%26y%3D2" before
                            // it is appended. Which viewer is used depends only on the isPdf flag
                            // passed by the caller.
                            val urlToOpen = if (isPdf) {
                                "https://docs.google.com/gview?embedded=true&url=$link"
                            } else {
                                "https://view.officeapps.live.com/op/view.aspx?src=$link"
                            }
                            // Hands the built link to the platform, which opens it outside this
                            // screen.
                            handler.openUri(urlToOpen)
                        }
                    }
                    // Needs no remember keys because it only writes the two delegated state
                    // holders, which stay the same across recompositions.
                    val edit = remember {
                        { attachment: TaskAttachmentDetail ->
                            selectedAttachment = attachment
                            // This is set after the attachment so the dialog already has its
                            // target when it opens.
                            showAttachmentDialog = true
                        }
                    }
                    // Keyed on the view model so a new instance gets a lambda that calls it
                    // instead of the old one.
                    val delete = remember(allTaskDetailViewModel) {
                        { attachmentId: String ->
                            allTaskDetailViewModel.deleteTaskAttachment(attachmentId)
                        }
                    }


                    // Receives the three callbacks above. Opening, editing and deleting
                    // attachments all come back to this screen through them.
                    AllTaskDetailUI(
                        onOpenDocument = onOpenDocument,
                        task = task,
                        onEditClick = edit,
                        onDeleteClick = delete
                    )

                    // BUTTONS
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Picking is left entirely to the view model. The results come back
                        // through uploadItems rather than as a return value.
                        val pick = remember(allTaskDetailViewModel) {
                            {
                                allTaskDetailViewModel.pickFiles()
                            }
                        }
                        // Disabled while uploading, so the pending list cannot change during a
                        // send.
                        Button(
                            onClick = pick,
                            modifier = Modifier
                                .weight(1f),
                            colors = ButtonDefaults.buttonColors().copy(
                                containerColor = MaterialTheme.colorScheme.primary,
                                contentColor = MaterialTheme.colorScheme.surface
                            ),
                            enabled = !isUploading
                        ) {
                            // Keeps its label style in step with the upload button's.
                            Text("Choose Files", fontSize = 14.sp, fontWeight = FontWeight.Bold, letterSpacing = .4.sp, lineHeight = 18.sp)
                        }

                        // The upload button only appears once something has been picked. It
                        // expands and shrinks from the side of the row.
                        AnimatedVisibility(
                            visible = uploadItems.isNotEmpty(),
                            enter = expandHorizontally(),
                            exit = shrinkHorizontally(),
                            modifier = Modifier
                                .weight(1f)
                        ) {
                            // Sends all pending items in one call. Progress is reported only
                            // through isUploading.
                            val upload = remember(allTaskDetailViewModel) {
                                {
                                    allTaskDetailViewModel.uploadFiles()
                                }
                            }
                            // Checks emptiness again because the button stays visible during the
                            // exit animation after the list empties, and must not be clickable
                            // then.
                            Button(
                                onClick = upload,
                                enabled = uploadItems.isNotEmpty() && !isUploading,
                                colors = ButtonDefaults.buttonColors().copy(
                                    containerColor = MaterialTheme.colorScheme.primary,
                                    contentColor = MaterialTheme.colorScheme.surface
                                )
                            ) { Text("Upload Files", fontSize = 14.sp, fontWeight = FontWeight.Bold, letterSpacing = .4.sp, lineHeight = 18.sp) }
                        }
                    }

                    // LOADING
                    AnimatedVisibility(
                        visible = isUploading,
                        enter = expandVertically(),
                        exit = shrinkVertically()
                    ) {
                        // Appears only while isUploading is true and animates its height in and
                        // out.
                        Column {
                            // Separates the bar from the button row above.
                            Spacer(Modifier.height(12.dp))
                            // Indeterminate because no progress fraction is available here.
                            LinearProgressIndicator(Modifier.fillMaxWidth())
                        }
                    }

                    // FILE ITEM CARDS
                    if (uploadItems.isNotEmpty()) {
                        // Draws one card per pending item in list order. Each item's index becomes
                        // the key that both its remove and edit callbacks use.
                        uploadItems.forEachIndexed { index, item ->
                            val remove = remember(allTaskDetailViewModel, index) { {
                                // Removes by position, so the cards after it shift down by one
                                // index on the next emission.
                                allTaskDetailViewModel.removeFile(index)
                            } }

                            // Also keyed on item, so that after an update the stored pair carries
                            // the item's current values, not stale ones.
                            val edit = remember(index, item) {
                                {
                                    // Must be set before the flag so the dialog reads this item
                                    // when it opens.
                                    selectedFile = index to item
                                    showFileEditDialog = true
                                }
                            }
                            // isUploading is passed in so each card can respond to an upload in
                            // progress.
                            FileUploadItemCard(item, remove, edit, isUploading)
                        }
                    }
                }
            }
        }

        else -> {}
    }

}
