/*
 * Shows a searchable, paged list of tasks from AllTasksViewModel, with header actions to go back
 * and to create a task. The view model's task list and load state are collected as lifecycle-aware
 * state. Each task becomes a keyed row, followed by at most one status row (error text, spinner or
 * empty message) and a trailing spacer. Reaching the end of the list asks the view model for more
 * tasks with the current search text, while typing goes through onSearch. Deleting takes two
 * steps: a row's delete action stores the task and opens a confirmation dialog, and only
 * confirming calls deleteTask.
 */
package com.app.omnna.features.templates.tasks.presentation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.app.omnna.common.presentation.components.BaseDialog
import com.app.omnna.common.presentation.components.CustomSearchBar
import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.templates.tasks.domain.model.AllTaskItem
import com.app.omnna.features.templates.tasks.presentation.components.AllTaskItemUI
import com.app.omnna.features.templates.tasks.presentation.viewmodel.AllTasksViewModel

/**
 * The screen does no navigation itself; clicks on rows, edit, add and back are handed to the
 * callbacks passed in.
 */
@Composable
fun AllTaskListScreen(
    paddingValues: PaddingValues,
    allTasksViewModel: AllTasksViewModel,
    onTaskItemClick: (taskId: String) -> Unit,
    moveToCreateTask: () -> Unit,
    onBackClick: () -> Unit,
    onEditClick: (taskId: String) -> Unit,
)
{
    // This state picks which status row follows the tasks, while taskList supplies the rows
    // themselves.
    val taskState by allTasksViewModel.tasksState.collectAsStateWithLifecycle()
    val taskList by allTasksViewModel.taskListState.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    // The same search value feeds the search bar and the page loads, so later pages are fetched
    // for the query currently shown.
    val search = allTasksViewModel.searchUIState
    // The dialog flag and the chosen task are held with remember in this composition, not in the
    // view model.
    var showDeleteDialog by remember { mutableStateOf(false) }
    // This stays set after the dialog is dismissed and is replaced on the next delete tap, so the
    // dialog always names the row tapped last.
    var taskToDelete by remember { mutableStateOf<AllTaskItem?>(null) }
    if(showDeleteDialog) {
        // The dialog is composed only while the flag is true, and the flag is also passed as
        // showDialog.
        BaseDialog(
            title = "Delete Task",
            description = "Are you sure you want to Delete ${taskToDelete?.name}?",
            positiveButtonText = "Delete",
            negativeButtonText = "Cancel",
            showDialog = showDeleteDialog,
            onDismiss = { showDeleteDialog = false },
            onConfirm = {
                showDeleteDialog = false
                taskToDelete?.let { task ->
                    allTasksViewModel.deleteTask(task.taskId)
                }
            }
        )
    }
    // Load the next page once the last item becomes visible
    LaunchedEffect(listState, taskList.size){
        // snapshotFlow emits only when the Boolean changes, so a load fires once each time the end
        // of the list comes into view, not on every scroll frame. The spacer item is always last,
        // so this is true as soon as the spacer shows. Keyed on the row count as well, so a list
        // still shorter than the viewport asks for the next page each time a page arrives.
        snapshotFlow {
            // Before the first layout the visible list is empty, so this yields null and no load
            // fires until the list has been measured.
            val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            lastVisibleItem != null &&
                    lastVisibleItem.index == listState.layoutInfo.totalItemsCount - 1
        }.collect{ isLastItem ->
             if(isLastItem){
                 // Example: in Success state with 10 tasks there is no status row, so
                 // totalItemsCount is 11 and the spacer at index 10 being visible triggers a load.
                 allTasksViewModel.loadAllTasks(search.value)
             }
        }
    }

    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HeaderBackIcon(
            headerText = "Project Tasks",
            onBackClick = onBackClick,
            trailingComposable = {
                IconButton(
                    onClick = moveToCreateTask,
                    content = { Icon(
                        imageVector = Icons.Default.Add,
                        contentDescription = null
                    ) }
                )
            },
        )
        // Filtering and any reset of paging on a new query are left to the view model's onSearch.
        CustomSearchBar(
            search.value,
            onValueChange = { value ->
                allTasksViewModel.onSearch(value)
            },
            hint = "Search Task"
        )

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 12.dp),
            state = listState,
            horizontalAlignment = Alignment.CenterHorizontally,
        ){

            // Lazy list keys must be unique, so each taskId may appear only once in taskList; keys
            // also keep row state attached to the right task when items shift.
            items(
                count = taskList.size,
                key =  { index -> taskList[index].taskId }
            ) { index ->
                val task = taskList[index]
                AllTaskItemUI(
                    allTaskItem = task,
                    onItemClick = onTaskItemClick,
                    onEditClick = onEditClick,
                    onDeleteClick = {
                        taskToDelete = task
                        showDeleteDialog = true
                    },
                )
            }
            // Error and Loading add their row even when tasks are already shown; fillParentMaxSize
            // is applied only when there are no rows, which centres the message in the viewport.
            when(taskState){
                is AppState.Error -> item {
                    Box(
                        modifier = if(taskList.isEmpty()) Modifier.fillParentMaxSize() else Modifier,
                        contentAlignment = Alignment.Center
                    ) {
                        // The explicit cast is needed because taskState is a delegated property,
                        // so the when branch cannot smart-cast it.
                        Text((taskState as AppState.Error).error,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            letterSpacing = 0.8.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 22.sp)
                    }
                }
                is AppState.Loading -> item {
                    Box(
                        modifier = if(taskList.isEmpty()) Modifier.fillParentMaxSize() else Modifier,
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
                is AppState.Success -> {
                    // Success with at least one task adds no status row, so the spacer directly
                    // follows the last task.
                    if(taskList.isEmpty()) item {
                        Box(
                            modifier = if(taskList.isEmpty()) Modifier.fillParentMaxSize() else Modifier,
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "No Tasks are there",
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

                else -> {}
            }
            // The end-of-list check treats the last index as the end, so this spacer must stay the
            // final item.
            item {
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }

}
