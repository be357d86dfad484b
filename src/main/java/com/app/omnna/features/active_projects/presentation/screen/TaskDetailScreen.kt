/*
 * Shows one project task from TaskDetailViewModel and lets the user move it forward. The screen
 * collects two flows: taskDetailState chooses between the task body, an error message and a
 * spinner, and taskActionState disables the action button while loading and triggers onTaskUpdated
 * on Success. The action button only opens a date dialog. Its confirm button then picks startTask
 * or completeTask from the task's current status, so the view model is called only after a date is
 * chosen. TaskDetailContent renders the read-only fields.
 */
package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.app.omnna.common.presentation.components.AssigneeChip
import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.common.presentation.components.ImageAttachmentCard
import com.app.omnna.features.active_projects.presentation.components.LabelValue
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.DateUtils
import com.app.omnna.features.active_projects.domain.model.TaskDetail
import com.app.omnna.features.active_projects.domain.model.TaskStatus
import com.app.omnna.features.active_projects.presentation.viewmodel.TaskDetailViewModel
import java.util.TimeZone

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.assignees_label
import melvenia.composeapp.generated.resources.duration_label
import melvenia.composeapp.generated.resources.end_time_label
import melvenia.composeapp.generated.resources.miles_trip_label
import melvenia.composeapp.generated.resources.notes_label
import melvenia.composeapp.generated.resources.priority_label
import melvenia.composeapp.generated.resources.select_before_task_label
import melvenia.composeapp.generated.resources.start_time_label
import melvenia.composeapp.generated.resources.status_label
import melvenia.composeapp.generated.resources.tags_label
import melvenia.composeapp.generated.resources.unassigned

import org.jetbrains.compose.resources.stringResource

/**
 * A project task's detail. A task not started offers "Start Task", one in progress "Complete
 * Task"; either asks for the actual date first, and a done action hands back to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TaskDetailScreen(
    paddingValues: PaddingValues,
    taskDetailViewModel: TaskDetailViewModel,
    onTaskUpdated: () -> Unit,
    onBackClick: () -> Unit
) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED, so
    // changes made in the background show up on return.
    val taskDetailState by taskDetailViewModel.taskDetailState.collectAsStateWithLifecycle()
    val taskActionState by taskDetailViewModel.taskActionState.collectAsStateWithLifecycle()
    // Held with remember rather than rememberSaveable, so an open dialog closes when the activity
    // is recreated, for example on rotation.
    var showDatePicker by remember { mutableStateOf(false) }

    // Keyed on the action state, so it reruns only when that value changes. Loading and Error pass
    // through silently, and each change to a Success calls onTaskUpdated.
    LaunchedEffect(taskActionState) {
        if (taskActionState is AppState.Success) onTaskUpdated()
    }

    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(12.dp)
    ) {
        // Copying the delegated state into a val allows the smart casts behind state.data and
        // state.error, which a delegated property cannot get.
        when (val state = taskDetailState) {
            is AppState.Success -> {
                val task = state.data
                HeaderBackIcon(headerText = task.name, onBackClick = onBackClick)

                // The dialog sits inside the Success branch, so the confirm handler reads the
                // loaded task's status. If the detail state leaves Success, the dialog goes with
                // it, but showDatePicker stays set and it reappears on the next Success.
                if (showDatePicker) {
                    // Created only while the dialog shows, so each opening starts with no
                    // selection, and confirming without picking falls back to today's date.
                    val datePickerState = rememberDatePickerState()
                    DatePickerDialog(
                        onDismissRequest = { showDatePicker = false },
                        confirmButton = {
                            TextButton(
                                onClick = {
                                    showDatePicker = false
                                    // The picker gives the chosen day at UTC midnight; less the zone
                                    // offset it stays that day when formatted in local time.
                                    val date = datePickerState.selectedDateMillis
                                        ?.let { DateUtils.formatDate(it - TimeZone.getDefault().getOffset(it)) }
                                        ?: DateUtils.formatDate(DateUtils.getCurrentDateMillis())
                                    if (task.status == TaskStatus.NOT_STARTED) taskDetailViewModel.startTask(date)
                                    else taskDetailViewModel.completeTask(date)
                                },
                                content = okButtonContent
                            )
                        },
                        dismissButton = {
                            TextButton(onClick = { showDatePicker = false }, content = cancelButtonContent)
                        }
                    ) {
                        DatePicker(state = datePickerState)
                    }
                }

                // weight(1f) gives this column the height left below the header, and
                // verticalScroll lets the long field list scroll inside it.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(top = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    TaskDetailContent(task)

                    // A completed task offers no action. Any status other than NOT_STARTED and
                    // COMPLETE counts as in progress, so it shows Complete Task and confirms
                    // through completeTask.
                    if (task.status != TaskStatus.COMPLETE) {
                        // Disabled while taskActionState is Loading, which stops this button from
                        // sending a second start or complete request during the first.
                        Button(
                            onClick = { showDatePicker = true },
                            enabled = taskActionState !is AppState.Loading,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(if (task.status == TaskStatus.NOT_STARTED) "Start Task" else "Complete Task")
                        }
                    }
                }
            }

            is AppState.Error -> {
                // The empty header text still keeps the back arrow when the task failed to load.
                HeaderBackIcon(headerText = "", onBackClick = onBackClick)
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        text = state.error,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 0.8.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 22.sp
                    )
                }
            }

            else -> {
                // Any state that is neither Success nor Error, such as Loading, shows a centred
                // spinner.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}

/**
 * Emits its rows straight into the caller's scrolling Column, which spaces them 10 dp apart.
 * Optional rows are skipped rather than shown empty: the before-task row when beforeTasks is null,
 * tags when the list is empty, and notes when blank.
 */
@Composable
private fun TaskDetailContent(task: TaskDetail) {
    LabelValue(stringResource(Res.string.status_label), task.status.value, task.statusColor)
    LabelValue(stringResource(Res.string.priority_label), task.priority, task.priorityColor)
    LabelValue(stringResource(Res.string.start_time_label), task.startTime)
    LabelValue(stringResource(Res.string.end_time_label), task.endTime)
    LabelValue("Actual Start", task.actualStartDate)
    LabelValue("Actual End", task.actualEndDate)
    LabelValue(stringResource(Res.string.duration_label), task.duration)
    // For example, miles 12 with milesFrom Office reads as "12 (Office)".
    LabelValue(stringResource(Res.string.miles_trip_label), "${task.miles} (${task.milesFrom})")
    task.beforeTasks?.let {
        LabelValue(stringResource(Res.string.select_before_task_label), it.beforeTaskName)
    }
    if (task.tags.isNotEmpty()) {
        // Tags are joined with a comma and a space, so [a, b] shows as "a, b".
        LabelValue(stringResource(Res.string.tags_label), task.tags.joinToString(", "))
    }
    Text(
        text = stringResource(Res.string.assignees_label),
        fontWeight = FontWeight.SemiBold,
        color = MaterialTheme.colorScheme.onSurface
    )
    // An empty assignee list shows the unassigned text instead of an empty chip row.
    if (task.assignee.isEmpty()) {
        Text(text = stringResource(Res.string.unassigned), color = MaterialTheme.colorScheme.onSurface)
    } else {
        // FlowRow wraps chips onto further lines once they exceed the available width.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            task.assignee.forEach { AssigneeChip(assignee = it) }
        }
    }
    if (task.notes.isNotBlank()) {
        LabelValue(stringResource(Res.string.notes_label), task.notes)
    }
    // Attachments are view-only here: showActions is false and both edit and delete handlers do
    // nothing.
    task.attachments.forEach { attachment ->
        ImageAttachmentCard(
            attachment = attachment,
            onEditItem = {},
            onDeleteItem = {},
            showActions = false
        )
    }
}
