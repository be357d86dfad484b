/*
 * Builds the scrollable form used both to create and to edit a project task, driven entirely by
 * EditProjectTaskViewModel. The form reads the current task from taskDetail and sends every edit
 * back through a view model method. The only state it keeps locally is which date the picker is
 * filling. Menus open and close through view model flags that SelectField toggles. Each menu
 * choice first toggles its menu shut and then applies the value. A task with an empty id is
 * treated as new: it shows the template picker and saves through createTask, while any other task
 * saves through updateTaskDetail.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.app.omnna.common.presentation.components.AppLoadingButton
import com.app.omnna.common.presentation.components.AssigneeChip
import com.app.omnna.common.presentation.components.AssigneeSelectionDialog
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.DateUtils
import com.app.omnna.features.active_projects.domain.model.ProjTaskItem
import com.app.omnna.features.active_projects.presentation.screen.cancelButtonContent
import com.app.omnna.features.active_projects.presentation.screen.okButtonContent
import com.app.omnna.features.active_projects.presentation.viewmodel.EditProjectTaskViewModel
import java.util.TimeZone

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.add_new_tag
import melvenia.composeapp.generated.resources.assignees_label
import melvenia.composeapp.generated.resources.color_label
import melvenia.composeapp.generated.resources.create_task
import melvenia.composeapp.generated.resources.duration_label
import melvenia.composeapp.generated.resources.edit_assignees
import melvenia.composeapp.generated.resources.end_time_label
import melvenia.composeapp.generated.resources.miles_trip_label
import melvenia.composeapp.generated.resources.notes_label
import melvenia.composeapp.generated.resources.notes_label_placeholder
import melvenia.composeapp.generated.resources.priority_label
import melvenia.composeapp.generated.resources.search_add_tag_placeholder
import melvenia.composeapp.generated.resources.select_before_task_label
import melvenia.composeapp.generated.resources.select_miles_from
import melvenia.composeapp.generated.resources.select_task_template
import melvenia.composeapp.generated.resources.start_time_label
import melvenia.composeapp.generated.resources.tags_label
import melvenia.composeapp.generated.resources.task_name_label
import melvenia.composeapp.generated.resources.task_name_placeholder
import melvenia.composeapp.generated.resources.update_task
import melvenia.composeapp.generated.resources.zero_placeholder

import org.jetbrains.compose.resources.stringResource

/**
 * The create and edit form of a project task. It reads and writes the view model's taskDetail;
 * save creates the task when it has no id yet, else updates it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProjectTaskDetailEditUi(viewModel: EditProjectTaskViewModel) {
    // taskDetail is a Compose State read with by, so every change the view model makes to it
    // recomposes the form.
    val taskDetail by viewModel.taskDetail
    // Both flows are collected only while the lifecycle is at least started. taskUpdateState goes
    // to the save button, and assigneesState feeds the assignee dialog.
    val taskUpdateState by viewModel.taskUpdateState.collectAsStateWithLifecycle()
    val assigneesState by viewModel.assigneesState.collectAsStateWithLifecycle()
    // This one flag switches three things: whether the template picker shows, the save button's
    // text, and which save method runs.
    val isNewTask = taskDetail.taskId.isEmpty()
    // Which date the picker sets: "start", "end", or none while it is closed.
    var pickingDate by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(top = 12.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Templates are offered only for new tasks, so picking one here can never overwrite the
        // fields of an existing task.
        if (isNewTask) {
            // Each template option is a pair whose first part is the shown name. The chosen pair
            // goes whole to updateTaskWithTemplate.
            SelectField(
                label = stringResource(Res.string.select_task_template),
                value = viewModel.selectedTemplateName.value,
                expanded = viewModel.showTaskTemplateMenu.value,
                onToggle = viewModel::toggleTaskTemplateMenu,
                options = viewModel.availableTaskTemplates,
                optionText = { it.first },
                onSelect = {
                    viewModel.toggleTaskTemplateMenu()
                    viewModel.updateTaskWithTemplate(it)
                }
            )
        }

        OutlinedTextField(
            value = taskDetail.name,
            onValueChange = viewModel::updateTaskName,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(Res.string.task_name_label)) },
            placeholder = { Text(stringResource(Res.string.task_name_placeholder)) },
            singleLine = true
        )

        // A null option is put first so the user can clear the predecessor task. It shows as
        // "None" and reaches updateBeforeTask as null. When no before task is set, the field shows
        // an empty string.
        SelectField(
            label = stringResource(Res.string.select_before_task_label),
            value = taskDetail.beforeTasks?.beforeTaskName ?: "",
            expanded = viewModel.showBeforeTaskMenu.value,
            onToggle = viewModel::toggleBeforeTaskMenu,
            options = listOf<ProjTaskItem?>(null) + viewModel.availableTasks,
            optionText = { it?.name ?: "None" },
            onSelect = {
                viewModel.toggleBeforeTaskMenu()
                viewModel.updateBeforeTask(it)
            }
        )

        // Tapping either date field only records which date is being picked. The dialog at the end
        // of this function does the actual picking.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            DateField(
                label = stringResource(Res.string.start_time_label),
                value = taskDetail.startTime,
                onClick = { pickingDate = "start" },
                modifier = Modifier.weight(1f)
            )
            DateField(
                label = stringResource(Res.string.end_time_label),
                value = taskDetail.endTime,
                onClick = { pickingDate = "end" },
                modifier = Modifier.weight(1f)
            )
        }

        // The number keyboard is only a hint, and the raw text goes to updateTaskDuration. This
        // form neither parses nor checks it.
        OutlinedTextField(
            value = taskDetail.duration,
            onValueChange = viewModel::updateTaskDuration,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(Res.string.duration_label)) },
            placeholder = { Text(stringResource(Res.string.zero_placeholder)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )

        // Priorities are plain strings, used both as the option text and as the value passed on.
        SelectField(
            label = stringResource(Res.string.priority_label),
            value = taskDetail.priority,
            expanded = viewModel.showPriorityMenu.value,
            onToggle = viewModel::togglePriorityMenu,
            options = viewModel.priorities,
            optionText = { it },
            onSelect = {
                viewModel.togglePriorityMenu()
                viewModel.updateTaskPriority(it)
            }
        )

        // Each color option is a pair shown by its second part. The field displays
        // taskDetail.colorText rather than the option, so after a choice it shows whatever
        // updateColor stored there.
        SelectField(
            label = stringResource(Res.string.color_label),
            value = taskDetail.colorText,
            expanded = viewModel.showColorMenu.value,
            onToggle = viewModel::toggleColorMenu,
            options = viewModel.colors,
            optionText = { it.second },
            onSelect = {
                viewModel.toggleColorMenu()
                viewModel.updateColor(it)
            }
        )

        // The miles source and the trip miles share one row at half width each. Passing weight
        // here replaces SelectField's default fillMaxWidth modifier.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            SelectField(
                label = stringResource(Res.string.select_miles_from),
                value = taskDetail.milesFrom,
                expanded = viewModel.showMilesFromMenu.value,
                onToggle = viewModel::toggleMilesFromMenu,
                options = viewModel.milesFromOptions,
                optionText = { it },
                onSelect = {
                    viewModel.toggleMilesFromMenu()
                    viewModel.updateMileOption(it)
                },
                modifier = Modifier.weight(1f)
            )
            // As with duration, the miles text goes to the view model unparsed.
            OutlinedTextField(
                value = taskDetail.miles,
                onValueChange = viewModel::updateMiles,
                modifier = Modifier.weight(1f),
                label = { Text(stringResource(Res.string.miles_trip_label)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
        }

        // Tags: chosen ones as removable chips, then a search box suggesting known tags or a new one.
        Text(
            text = stringResource(Res.string.tags_label),
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurface
        )
        // Tapping anywhere on a chip removes that tag. The close icon is only decoration and has
        // no handler of its own.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            taskDetail.tags.forEach { tag ->
                InputChip(
                    selected = false,
                    onClick = { viewModel.removeTag(tag) },
                    label = { Text(tag) },
                    trailingIcon = { Icon(Icons.Default.Close, contentDescription = null) }
                )
            }
        }
        // The Box anchors the suggestion dropdown to the search field.
        Box {
            // The query is read once per composition, so the suggestion filter and the new-tag
            // check below see the same value.
            val query = viewModel.tagSearchQuery.value
            OutlinedTextField(
                value = query,
                onValueChange = viewModel::setTagSearchQuery,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text(stringResource(Res.string.search_add_tag_placeholder)) },
                singleLine = true
            )
            // Whether the dropdown shows comes only from the view model flag; typing here does not
            // open it directly.
            DropdownMenu(
                expanded = viewModel.showTagDropdown.value,
                onDismissRequest = viewModel::dismissTagDropdown
            ) {
                // Suggestions are known tags that contain the query, ignoring case, minus those
                // already on the task. An empty query matches every tag. Example: with known
                // Electric, Elevator and Plumbing, Electric already chosen, and the query "ele",
                // only Elevator is listed. Picking a suggestion adds it and clears the query.
                viewModel.availableTags
                    .filter { it.contains(query, ignoreCase = true) && it !in taskDetail.tags }
                    .forEach { tag ->
                        DropdownMenuItem(
                            text = { Text(tag) },
                            onClick = {
                                viewModel.addTag(tag)
                                viewModel.setTagSearchQuery("")
                            }
                        )
                    }
                // The add-new entry shows only for a non-blank query that equals no known tag,
                // ignoring case. Example: "elev" shows it, while "ELEVATOR" does not. The query is
                // passed exactly as typed, including any outer spaces.
                if (query.isNotBlank() && viewModel.availableTags.none { it.equals(query, ignoreCase = true) }) {
                    DropdownMenuItem(
                        text = { Text("${stringResource(Res.string.add_new_tag)}: $query") },
                        onClick = {
                            viewModel.addTagInList(query)
                            viewModel.setTagSearchQuery("")
                        }
                    )
                }
            }
        }

        // The edit button only opens the dialog. The chosen assignees are applied in the dialog's
        // onSave.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(Res.string.assignees_label),
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface
            )
            TextButton(onClick = viewModel::toggleAssigneeDialog) {
                Text(stringResource(Res.string.edit_assignees))
            }
        }
        // Each chip removes its assignee straight through the view model, without opening the
        // dialog.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            taskDetail.assignee.forEach { assignee ->
                AssigneeChip(assignee = assignee, onRemove = { viewModel.removeAssignee(assignee) })
            }
        }

        // minLines keeps the notes box at least three lines tall. It is not single-line, so it
        // grows as text is added.
        OutlinedTextField(
            value = taskDetail.notes,
            onValueChange = viewModel::updateTaskNote,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(Res.string.notes_label)) },
            placeholder = { Text(stringResource(Res.string.notes_label_placeholder)) },
            minLines = 3
        )

        // One button both creates and updates, depending on isNewTask. taskUpdateState is handed
        // to it so it can reflect an update in progress.
        AppLoadingButton(
            uiState = taskUpdateState,
            text = stringResource(if (isNewTask) Res.string.create_task else Res.string.update_task),
            onClick = { if (isNewTask) viewModel.createTask() else viewModel.updateTaskDetail() },
            modifier = Modifier.fillMaxWidth()
        )
    }

    // The dialog lists assignees only once loading has succeeded; while loading or after an error
    // it gets an empty list. onSave applies the chosen ids first and then closes the dialog by
    // toggling its flag.
    if (viewModel.showAssigneeDialog.value) {
        AssigneeSelectionDialog(
            assignees = (assigneesState as? AppState.Success)?.data ?: emptyList(),
            selectedAssignee = taskDetail.assignee,
            onDismiss = viewModel::toggleAssigneeDialog,
            onSave = { ids ->
                viewModel.updateAssignees(ids)
                viewModel.toggleAssigneeDialog()
            }
        )
    }

    // The picker exists only while pickingDate is set. The target date is captured as which when
    // the dialog is composed.
    pickingDate?.let { which ->
        val datePickerState = rememberDatePickerState()
        DatePickerDialog(
            onDismissRequest = { pickingDate = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        datePickerState.selectedDateMillis?.let { millis ->
                            // UTC midnight of the chosen day, moved to local midnight of that day.
                            val date = DateUtils.formatDate(millis - TimeZone.getDefault().getOffset(millis))
                            // Any value other than "start" writes the end time. If no day was
                            // picked, OK only closes the dialog and leaves both dates unchanged.
                            if (which == "start") viewModel.updateStartTime(date) else viewModel.updateEndTime(date)
                        }
                        pickingDate = null
                    },
                    content = okButtonContent
                )
            },
            dismissButton = {
                TextButton(onClick = { pickingDate = null }, content = cancelButtonContent)
            }
        ) {
            DatePicker(state = datePickerState)
        }
    }
}

/**
 * A read-only field that opens a menu of options when tapped.
 */
@Composable
private fun <T> SelectField(
    label: String,
    value: String,
    expanded: Boolean,
    onToggle: () -> Unit,
    options: List<T>,
    optionText: @Composable (T) -> String,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier.fillMaxWidth()
) {
    Box(modifier = modifier) {
        // onValueChange ignores input and the field is read-only, so the shown text changes only
        // when the caller passes a new value.
        OutlinedTextField(
            value = value,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth(),
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null) },
            singleLine = true
        )
        // Covers the field so a tap anywhere on it opens the menu.
        Box(modifier = Modifier.matchParentSize().clickable(onClick = onToggle))
        // A tap outside the menu calls onToggle, the same callback that opened it, so the caller's
        // flag must flip on every call.
        DropdownMenu(expanded = expanded, onDismissRequest = onToggle) {
            // Options are drawn in list order. optionText is composable, so it may read string
            // resources while building each item.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(optionText(option)) },
                    onClick = { onSelect(option) }
                )
            }
        }
    }
}

/**
 * A read-only date box that works like SelectField without a menu. The tap goes to onClick instead
 * of the field.
 */
@Composable
private fun DateField(label: String, value: String, onClick: () -> Unit, modifier: Modifier) {
    Box(modifier = modifier) {
        OutlinedTextField(
            value = value,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth(),
            readOnly = true,
            label = { Text(label) },
            singleLine = true
        )
        // This overlay is declared after the text field, so it sits on top and catches the tap.
        Box(modifier = Modifier.matchParentSize().clickable(onClick = onClick))
    }
}
