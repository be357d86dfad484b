/*
 * Renders an editable task template form bound to AllTaskDetailEditViewModel. Each field reads the
 * view model's current task and sends every change back through a view-model method, so the form
 * itself keeps no copy of the values. Priority, color and miles-from use SelectorField, a generic
 * button with a dropdown whose open flag also lives in the view model and is flipped by one toggle
 * callback. Tags are picked from a filtered suggestion menu or typed in as new ones, and then show
 * as removable chips. Save creates or updates depending on whether the task has an id, and its
 * button reflects taskUpdateState.
 */
package com.app.omnna.features.templates.tasks.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.app.omnna.common.presentation.components.AppLoadingButton
import com.app.omnna.features.templates.tasks.presentation.viewmodel.AllTaskDetailEditViewModel
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.add_new_tag
import melvenia.composeapp.generated.resources.color_label
import melvenia.composeapp.generated.resources.duration_label
import melvenia.composeapp.generated.resources.miles_trip_label
import melvenia.composeapp.generated.resources.notes_label
import melvenia.composeapp.generated.resources.notes_label_placeholder
import melvenia.composeapp.generated.resources.priority_label
import melvenia.composeapp.generated.resources.save
import melvenia.composeapp.generated.resources.search_add_tag_placeholder
import melvenia.composeapp.generated.resources.select_color
import melvenia.composeapp.generated.resources.select_miles_from
import melvenia.composeapp.generated.resources.select_priority
import melvenia.composeapp.generated.resources.tags_label
import melvenia.composeapp.generated.resources.task_name_label
import melvenia.composeapp.generated.resources.task_name_placeholder
import melvenia.composeapp.generated.resources.zero_placeholder
import org.jetbrains.compose.resources.stringResource

/**
 * The editable fields of a task template and its save button: a task without id is created, one
 * with an id is updated.
 */
@Composable
fun AllTaskDetailEditUi(taskDetailViewModel: AllTaskDetailEditViewModel) {
    // The current task values; every field below reads from this and writes through the view
    // model, so an edit appears only once the view model holds the new value.
    val task = taskDetailViewModel.taskDetail.value
    // Collected with lifecycle awareness, so collection pauses while the screen is below the
    // started state; it drives the save button's loading and result display.
    val taskUpdateState by taskDetailViewModel.taskUpdateState.collectAsStateWithLifecycle()
    // The raw, untrimmed tag search text; the suggestion filter and the new-tag check below both
    // trim it before comparing.
    val tagQuery = taskDetailViewModel.tagSearchQuery.value

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(top = 12.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The typed text goes to updateTaskName as is; nothing here trims or validates it.
        OutlinedTextField(
            value = task.name,
            onValueChange = taskDetailViewModel::updateTaskName,
            label = { Text(stringResource(Res.string.task_name_label)) },
            placeholder = { Text(stringResource(Res.string.task_name_placeholder)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = task.notes,
            onValueChange = taskDetailViewModel::updateTaskNote,
            label = { Text(stringResource(Res.string.notes_label)) },
            placeholder = { Text(stringResource(Res.string.notes_label_placeholder)) },
            minLines = 2,
            modifier = Modifier.fillMaxWidth()
        )
        // Both selectors take weight(1f), so they split the row evenly whatever their text length.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // An empty priority shows a prompt in the button only, and the task value stays empty.
            // Options are plain strings shown unchanged.
            SelectorField(
                label = stringResource(Res.string.priority_label),
                value = task.priority.ifEmpty { stringResource(Res.string.select_priority) },
                expanded = taskDetailViewModel.showPriorityMenu.value,
                onToggle = taskDetailViewModel::togglePriorityMenu,
                options = taskDetailViewModel.priorities,
                optionText = { it },
                onSelect = taskDetailViewModel::updateTaskPriority,
                modifier = Modifier.weight(1f)
            )
            // Each color option is a pair: first is the swatch Color and second the label. Passing
            // optionColor adds a dot before each option, while the button itself shows
            // task.colorText.
            SelectorField(
                label = stringResource(Res.string.color_label),
                value = task.colorText.ifEmpty { stringResource(Res.string.select_color) },
                expanded = taskDetailViewModel.showColorMenu.value,
                onToggle = taskDetailViewModel::toggleColorMenu,
                options = taskDetailViewModel.colors,
                optionText = { it.second },
                optionColor = { it.first },
                onSelect = taskDetailViewModel::updateColor,
                modifier = Modifier.weight(1f)
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // The number keyboard is only a hint; the value stays a String, and updateMiles
            // receives whatever is typed, including non-digits that are pasted in.
            OutlinedTextField(
                value = task.miles,
                onValueChange = taskDetailViewModel::updateMiles,
                label = { Text(stringResource(Res.string.miles_trip_label)) },
                placeholder = { Text(stringResource(Res.string.zero_placeholder)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.weight(1f)
            )
            // The label is empty, but SelectorField still draws an empty Text above the button.
            SelectorField(
                label = "",
                value = task.milesFrom.ifEmpty { stringResource(Res.string.select_miles_from) },
                expanded = taskDetailViewModel.showMilesFromMenu.value,
                onToggle = taskDetailViewModel::toggleMilesFromMenu,
                options = taskDetailViewModel.milesFromOptions,
                optionText = { it },
                onSelect = taskDetailViewModel::updateMileOption,
                modifier = Modifier.weight(1f)
            )
        }
        // As with miles, duration is kept as free text; the number keyboard does not restrict what
        // is accepted.
        OutlinedTextField(
            value = task.duration,
            onValueChange = taskDetailViewModel::updateTaskDuration,
            label = { Text(stringResource(Res.string.duration_label)) },
            placeholder = { Text(stringResource(Res.string.zero_placeholder)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth()
        )
        // The Box makes the tag suggestion menu anchor to the search field.
        Box {
            OutlinedTextField(
                value = tagQuery,
                onValueChange = taskDetailViewModel::setTagSearchQuery,
                label = { Text(stringResource(Res.string.tags_label)) },
                placeholder = { Text(stringResource(Res.string.search_add_tag_placeholder)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // focusable = false keeps keyboard focus in the search field, so the user can keep
            // typing while suggestions are open. Dismissal goes through dismissTagDropdown, and
            // the query is left as it is.
            DropdownMenu(
                expanded = taskDetailViewModel.showTagDropdown.value,
                onDismissRequest = taskDetailViewModel::dismissTagDropdown,
                properties = PopupProperties(focusable = false)
            ) {
                // Suggestions are known tags that contain the trimmed query, ignoring case, minus
                // those already on the task. For example, the query " wo " against known tags
                // [Work, Home] with no task tags lists Work only; once Work is added it drops out.
                taskDetailViewModel.availableTags
                    .filter { it.contains(tagQuery.trim(), ignoreCase = true) && it !in task.tags }
                    .forEach { tag ->
                        DropdownMenuItem(
                            text = { Text(tag) },
                            onClick = {
                                taskDetailViewModel.addTag(tag)
                                taskDetailViewModel.setTagSearchQuery("")
                            }
                        )
                    }
                // Offers the trimmed query as a new tag only when it is not blank and no known tag
                // equals it ignoring case. For example, "work" is not offered when "Work" exists,
                // because Work already shows as a suggestion.
                if (tagQuery.isNotBlank() && taskDetailViewModel.availableTags.none { it.equals(tagQuery.trim(), ignoreCase = true) }) {
                    // New tags go through addTagInList, while picked suggestions go through addTag
                    // above; both then clear the query.
                    DropdownMenuItem(
                        text = { Text("${stringResource(Res.string.add_new_tag)}: ${tagQuery.trim()}") },
                        onClick = {
                            taskDetailViewModel.addTagInList(tagQuery.trim())
                            taskDetailViewModel.setTagSearchQuery("")
                        }
                    )
                }
            }
        }
        // Chips render only when the task has tags, so an empty FlowRow adds no spacing.
        if (task.tags.isNotEmpty()) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Passing onRemove makes each chip clickable and marked with ✕; a tap sends that
                // tag's string to removeTag.
                task.tags.forEach { tag -> TagChip(tag, onRemove = { taskDetailViewModel.removeTag(tag) }) }
            }
        }
        // An empty taskId marks a template not yet saved, so save creates it; otherwise the
        // existing template is updated. The check uses the task values read in this composition.
        AppLoadingButton(
            uiState = taskUpdateState,
            text = stringResource(Res.string.save),
            onClick = {
                if (task.taskId.isEmpty()) taskDetailViewModel.createTask() else taskDetailViewModel.updateTaskDetail()
            },
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * A generic labelled dropdown whose caller owns the expanded flag. The same onToggle opens it from
 * the button, closes it on dismiss and closes it after a pick, so onToggle must flip the flag
 * rather than set it. optionText gives each option's text, and optionColor, when given, adds a
 * colored dot to each option.
 */
@Composable
private fun <T> SelectorField(
    label: String,
    value: String,
    expanded: Boolean,
    onToggle: () -> Unit,
    options: List<T>,
    optionText: (T) -> String,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    optionColor: ((T) -> Color)? = null
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Box {
            // maxLines = 1 keeps a long value from making the button taller than its neighbour in
            // the row.
            OutlinedButton(onClick = onToggle, modifier = Modifier.fillMaxWidth()) { Text(value, maxLines = 1) }
            // Dismissal calls onToggle, and since the menu is only shown while expanded is true,
            // the toggle closes it.
            DropdownMenu(expanded = expanded, onDismissRequest = onToggle) {
                options.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(optionText(option)) },
                        leadingIcon = optionColor?.let { colorOf ->
                            { Box(Modifier.size(14.dp).clip(CircleShape).background(colorOf(option))) }
                        },
                        onClick = {
                            onSelect(option)
                            onToggle()
                        }
                    )
                }
            }
        }
    }
}
