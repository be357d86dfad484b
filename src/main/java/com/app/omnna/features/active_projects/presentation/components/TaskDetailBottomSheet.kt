/*
 * Shows one task's details in a modal bottom sheet: a colored title followed by label and value
 * rows drawn by the shared LabelValue helper. The sheet opens fully expanded and reports closing
 * through onDismiss. Because of that, the caller must stop showing it when onDismiss runs. It
 * reads only from the TaskWithDates it is given and makes no calls of its own. LabelValue is
 * internal, so other screens in the module can reuse the same two-column row.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.app.omnna.features.active_projects.presentation.models.TaskWithDates

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.assignees_label
import melvenia.composeapp.generated.resources.end_time_label
import melvenia.composeapp.generated.resources.start_time_label
import melvenia.composeapp.generated.resources.status_label
import melvenia.composeapp.generated.resources.unassigned

import org.jetbrains.compose.resources.stringResource

/**
 * A Gantt task's name, status, dates and assignees; it only shows what the chart already holds.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TaskDetailBottomSheet(
    task: TaskWithDates,
    onDismiss: () -> Unit
) {
    // skipPartiallyExpanded opens the sheet at full height and removes the half-open stop when
    // dragging it down.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The title uses the task's own color when it has one, and falls back to the theme's
            // primary color when that color is null.
            Text(
                text = task.name,
                style = MaterialTheme.typography.titleLarge,
                color = task.color ?: MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold
            )
            // The status text is shown as stored, with no localization here.
            LabelValue(stringResource(Res.string.status_label), task.status.value)
            // Both dates are shown as their stored strings, with no formatting.
            LabelValue(stringResource(Res.string.start_time_label), task.startDate)
            LabelValue(stringResource(Res.string.end_time_label), task.endDate)
            // Assignee names are joined with a comma and a space, so two assignees X and Y show as
            // "X, Y". An empty list gives an empty string, which ifEmpty replaces with the
            // localized unassigned text.
            LabelValue(
                stringResource(Res.string.assignees_label),
                task.assignee.joinToString(", ") { it.name }
                    .ifEmpty { stringResource(Res.string.unassigned) }
            )
        }
    }
}

/**
 * Label and value take equal halves, with the label in semibold. A non-null valueColor tints the
 * value, and null keeps onSurface. Nothing in this file passes valueColor.
 */
@Composable
internal fun LabelValue(label: String, value: String, valueColor: Color? = null) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurface
        )
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            color = valueColor ?: MaterialTheme.colorScheme.onSurface
        )
    }
}
