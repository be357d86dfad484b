/*
 * Renders a project's task list and its filters as a Compose screen driven by TaskListViewModel.
 * It collects the view model's flows for load state, tasks, admin flag and filter selections, then
 * shows the tasks in a lazy column followed by one status row. Scrolling to the end of that column
 * asks the view model for more tasks. Filter changes go one way: chips and the bottom sheet call
 * applyFilter or clearFilter, and the screen redraws from the updated selection flows. Deletion
 * passes through a confirm dialog that holds the chosen task id locally; navigation and editing go
 * to caller callbacks.
 */
package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.app.omnna.common.presentation.components.BaseDialog
import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.active_projects.domain.model.ProjTaskItem
import com.app.omnna.features.active_projects.presentation.components.FilterBottomSheet
import com.app.omnna.features.active_projects.presentation.components.ProjTaskItemUI
import com.app.omnna.features.active_projects.presentation.viewmodel.TaskListViewModel

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.cancel
import melvenia.composeapp.generated.resources.delete
import melvenia.composeapp.generated.resources.delete_confirm_msg
import melvenia.composeapp.generated.resources.delete_task
import melvenia.composeapp.generated.resources.no_tasks_found_msg

import org.jetbrains.compose.resources.stringResource

/**
 * All list and filter data lives in the view model. Only the sheet and dialog visibility and the
 * pending delete id are held here with remember, so they reset whenever this composable leaves
 * composition.
 */
@Composable
fun TaskListScreen(
    paddingValues: PaddingValues,
    jobName: String,
    onTaskItemClick: (ProjTaskItem) -> Unit,
    onBackClick: () -> Unit,
    taskListViewModel: TaskListViewModel,
    onViewDetailsClick: (String) -> Unit,
    onEditTaskClick: (String) -> Unit,
    onDeleteTaskClick: (String) -> Unit,
    onUpdateChecklistClick: (String) -> Unit,
    onCreateTaskClick: () -> Unit
) {

    // Load state is collected apart from the task list, so a list that is already shown can stay
    // on screen while the next page loads or fails. Collection with lifecycle pauses while the
    // host lifecycle is below STARTED.
    val tasksState = taskListViewModel.tasksState.collectAsStateWithLifecycle()
    val taskList = taskListViewModel.taskListState.collectAsStateWithLifecycle()
    val isAdmin = taskListViewModel.isAdmin.collectAsStateWithLifecycle()
    val lazyListState = rememberLazyListState()

    // filterData supplies the options for the bottom sheet. The three selected lists are drawn as
    // chips and also passed into the sheet as its starting selection.
    val filterData = taskListViewModel.filterData.collectAsStateWithLifecycle()
    val selectedTags = taskListViewModel.selectedTags.collectAsStateWithLifecycle()
    val selectedStatuses = taskListViewModel.selectedStatuses.collectAsStateWithLifecycle()
    val selectedAssignees = taskListViewModel.selectedAssignees.collectAsStateWithLifecycle()

    val showFilterSheet = remember { mutableStateOf(false) }
    // Delete dialog state
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Holds the id between the row's delete tap and the dialog's confirm. Each tap overwrites it,
    // so confirming always acts on the most recently tapped task.
    val taskIdToDelete = remember { mutableStateOf<String?>(null) }

    // The dialog is composed on every pass and shown through showDialog. Confirm forwards the id
    // only if one was stored, then hides the dialog; dismiss only hides it.
    BaseDialog(
        title = stringResource(Res.string.delete_task),
        description = stringResource(Res.string.delete_confirm_msg),
        positiveButtonText = stringResource(Res.string.delete),
        negativeButtonText = stringResource(Res.string.cancel),
        showDialog = showDeleteDialog.value,
        onDismiss = { showDeleteDialog.value = false },
        onConfirm = {
            taskIdToDelete.value?.let { taskId ->
                onDeleteTaskClick(taskId)
            }
            showDeleteDialog.value = false
        }
    )

    // Keying on lazyListState starts this collector once and keeps it across recompositions.
    // snapshotFlow emits only when the boolean changes, so a fetch fires when the end comes into
    // view, not on every scroll frame.
    LaunchedEffect(lazyListState) {
        snapshotFlow {
            val layoutInfo = lazyListState.layoutInfo
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            // The check is false while nothing is laid out. Example: with 20 tasks and a Success
            // state the column holds 21 items, tasks at 0 to 19 and the spacer at 20. The check
            // turns true once index 20 is visible, which also happens on the first layout when the
            // list is shorter than the screen.
            lastVisibleItem != null && lastVisibleItem.index == layoutInfo.totalItemsCount - 1
        }.collect { isAtLast ->
            if (isAtLast) {
                // What false means for the request is decided inside the view model.
                taskListViewModel.getTaskList(false)
            }
        }
    }

    // The caller's scaffold padding is applied first, then a fixed 12dp inset inside the surface
    // background.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(12.dp)
    ) {

        // The title and back action go to the header, and the trailing lambda supplies the action
        // icons on its right.
        HeaderBackIcon(jobName, onBackClick) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // This button only opens the sheet. The selection changes themselves happen
                // through the sheet's callbacks further down.
                IconButton(onClick = {
                    showFilterSheet.value = true
                }) {
                    ComposableSingletons.TaskListScreen.filterLambda()
                }


                // Only admins see the create action. The same flag is also passed to every task
                // row below.
                if (isAdmin.value) {
                    IconButton(onClick = onCreateTaskClick) {
                        Icon(
                            imageVector = Icons.Default.Add,
                            contentDescription = "Create Task",
                        )
                    }
                }
            }
        }

        // Selected filter chips (tags, statuses, assignees)
        if (selectedTags.value.isNotEmpty() || selectedStatuses.value.isNotEmpty() || selectedAssignees.value.isNotEmpty()) {
            // The row appears only while at least one selection is non-empty. Each chip copies the
            // view model's current list, removes its own entry and reapplies all three lists with
            // the other two unchanged. For example, statuses [A, B] with B tapped become
            // applyFilter(tags, [A], assignees). Keys must be distinct across all three groups,
            // because a lazy list rejects duplicate keys.
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Selected statuses
                items(selectedStatuses.value, key = { it }) { status ->
                    InputChip(
                        selected = true,
                        onClick = {
                            val updated = taskListViewModel.selectedStatuses.value.toMutableList().apply { remove(status) }
                            taskListViewModel.applyFilter(
                                taskListViewModel.selectedTags.value,
                                updated,
                                taskListViewModel.selectedAssignees.value
                            )
                        },
                        label = { Text("Status: ${status.value}") },
                        trailingIcon = {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = "Close",
                                modifier = Modifier.size(24.dp)
                            )
                        }
                    )
                }
                // Selected assignees
                items(selectedAssignees.value, key = { it.assigneeId + it.assigneeName }) { assignee ->
                    InputChip(
                        selected = true,
                        onClick = {
                            val updated = taskListViewModel.selectedAssignees.value.toMutableList().apply { remove(assignee) }
                            taskListViewModel.applyFilter(
                                taskListViewModel.selectedTags.value,
                                taskListViewModel.selectedStatuses.value,
                                updated
                            )
                        },
                        label = { Text("Assignee: ${assignee.assigneeName}") },
                        trailingIcon = {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = "Close",
                                modifier = Modifier.size(24.dp)
                            )
                        }
                    )
                }
                // Selected tags
                items(selectedTags.value, key = { it.tagId + it.tagName }) { tag ->
                    InputChip(
                        selected = true,
                        onClick = {
                            val updated = taskListViewModel.selectedTags.value.toMutableList().apply { remove(tag) }
                            taskListViewModel.applyFilter(
                                updated,
                                taskListViewModel.selectedStatuses.value,
                                taskListViewModel.selectedAssignees.value
                            )
                        },
                        label = { Text("Tag: ${tag.tagName}") },
                        trailingIcon = {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = "Close",
                                modifier = Modifier.size(24.dp)
                            )
                        }
                    )
                }
            }
        }

        // Items appear in a fixed order: the tasks, then at most one status item, then a spacer.
        // The spacer is therefore always the last index that the end-of-list check watches.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = lazyListState,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // Keying rows by taskId keeps each row's state tied to its task across updates, so
            // task ids must be unique. The row's delete action only stores the id and opens the
            // dialog; it does not delete directly.
            items(taskList.value, key = { it.taskId }) { task ->

                ProjTaskItemUI(
                    projTaskItem = task,
                    onClick = {
                        onTaskItemClick(task)
                    },
                    onViewDetailsClick = {
                        onViewDetailsClick(task.taskId)
                    },
                    onEditTaskClick = {
                        onEditTaskClick(task.taskId)
                    },
                    onUpdateChecklistClick = {
                        onUpdateChecklistClick(task.taskId)
                    },
                    onDeleteTaskClick = {
                        taskIdToDelete.value = task.taskId
                        showDeleteDialog.value = true

                    },
                    isAdmin = isAdmin.value
                )
            }

            // A status item is added below the tasks. Error shows its message, Loading shows a
            // spinner, and Success adds a row only when the list is empty; any other state adds
            // nothing. When tasks exist the box wraps its content, which places a paging spinner
            // or error under them. When the list is empty it fills the viewport and centers the
            // content.
            when (tasksState.value) {
                is AppState.Error -> item {
                    Box(
                        modifier = if (taskList.value.isEmpty()) Modifier.fillParentMaxSize() else Modifier,
                        contentAlignment = Alignment.Center
                    ) {
                        // The cast is needed because the state's value is read again here, and
                        // Kotlin cannot smart-cast a property read through State.value.
                        Text(
                            text = (tasksState.value as AppState.Error).error,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            letterSpacing = 0.8.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 22.sp
                        )
                    }
                }

                is AppState.Loading -> item {
                    Box(
                        modifier = if (taskList.value.isEmpty()) Modifier.fillParentMaxSize() else Modifier,
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }

                is AppState.Success -> {
                    if (taskList.value.isEmpty()) {
                        item {
                            // Inside this branch the list is known to be empty, so the box always
                            // fills the viewport.
                            Box(
                                modifier = if (taskList.value.isEmpty()) Modifier.fillParentMaxSize() else Modifier,
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = stringResource(Res.string.no_tasks_found_msg),
                                    modifier = Modifier.fillMaxWidth(),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    letterSpacing = 0.8.sp,
                                    textAlign = TextAlign.Center,
                                    lineHeight = 22.sp
                                )
                            }
                        }
                    }
                }

                else -> Unit
            }

            // A spacer is always the final item, so the end-of-list trigger depends on it coming
            // into view.
            item(content = ComposableSingletons.TaskListScreen.spacerLambda)
        }

        // The sheet is composed only while the flag is true. Apply, clear and dismiss each reset
        // the flag, so the sheet closes after any of them. Apply hands the sheet's three
        // selections to applyFilter, and clear calls clearFilter.
        if (showFilterSheet.value) {
            FilterBottomSheet(
                filterDataState = filterData.value,
                selectedTags = selectedTags.value,
                selectedStatuses = selectedStatuses.value,
                selectedAssignees = selectedAssignees.value,
                onApply = { tags, statuses, assignees ->
                    taskListViewModel.applyFilter(tags, statuses, assignees)
                    showFilterSheet.value = false
                },
                onClear = {
                    taskListViewModel.clearFilter()
                    showFilterSheet.value = false
                },
                onDismiss = {
                    showFilterSheet.value = false
                }
            )
        }

    }
}
