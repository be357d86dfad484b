/*
 * A modal bottom sheet for filtering tasks by status, assignee and tag, where the user edits draft
 * copies of the current selections until Apply is pressed. What the sheet shows depends on the
 * state of the filter options: an error message, a spinner, nothing, or the chip sections. Each
 * chip adds its item to its draft list or removes it. Apply passes the three drafts to onApply,
 * Clear empties them and calls onClear, and a dismiss goes only to onDismiss, so no drafts are
 * passed out.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.active_projects.domain.model.AssigneeItem
import com.app.omnna.features.active_projects.domain.model.TagItem
import com.app.omnna.features.active_projects.domain.model.TaskFilterData
import com.app.omnna.features.active_projects.domain.model.TaskStatus

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.assignees_label
import melvenia.composeapp.generated.resources.filter_tasks_title
import melvenia.composeapp.generated.resources.status_label
import melvenia.composeapp.generated.resources.tags_label

import org.jetbrains.compose.resources.stringResource

/**
 * The three selected lists seed the drafts, and the callbacks are the only way edits leave this
 * composable. Nothing here hides the sheet after Apply or Clear; that is left to whoever owns
 * these callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilterBottomSheet(
    filterDataState: AppState<TaskFilterData,String>,
    selectedTags: List<TagItem>,
    selectedStatuses: List<TaskStatus>,
    selectedAssignees: List<AssigneeItem>,
    onApply: (
        List<TagItem>,
        List<TaskStatus>,
        List<AssigneeItem>
    ) -> Unit,
    onClear: () -> Unit,
    onDismiss: () -> Unit
) {

    // remember has no keys, so the drafts take the incoming selections only on first composition.
    // If the caller later passes new selected lists while the sheet stays composed, the drafts
    // keep their own values until Clear resets them.
    var tempTags by remember { mutableStateOf(selectedTags) }
    var tempStatuses by remember { mutableStateOf(selectedStatuses) }
    var tempAssignees by remember { mutableStateOf(selectedAssignees) }

    // skipPartiallyExpanded opens the sheet straight to full height, so it never stops at a
    // half-open state. A swipe down or a tap outside reaches onDismiss, and the drafts are then
    // dropped.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ) {
        // Idle renders an empty body, so the sheet appears blank until the state moves to Loading,
        // Success or Error.
        when(filterDataState)
        {
            is AppState.Error -> Text(
                modifier = Modifier.padding(horizontal = 12.dp)
                    .fillMaxWidth(),
                fontSize = 18.sp,
                lineHeight = 22.sp,
                letterSpacing = 0.8.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface,
                text = filterDataState.error
            )
            is AppState.Idle -> {

            }
            is AppState.Loading -> CircularProgressIndicator(
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            is AppState.Success -> {
                // Each of the three sections below renders only when its option list is non-empty,
                // so a Success with three empty lists shows just the title and the buttons.
                val data = filterDataState.data

                // verticalScroll lets long chip lists scroll inside the sheet. The two padding
                // calls add 12dp on the sides and 12dp at the bottom.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 12.dp)
                        .padding(bottom = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {

                    Text(
                        text = stringResource(Res.string.filter_tasks_title),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineSmall,
                    )

                    // This spacer sits inside a column that already uses spacedBy(4.dp), so the
                    // gap from the title to the Status label is 4 + 4 + 4 = 12dp. These spacers
                    // render even when a section is skipped. With no assignees, the spacers before
                    // Assignees and before Tags are adjacent, giving 4 + 4 + 4 + 4 + 4 = 20dp
                    // between the status chips and the Tags label.
                    Spacer(Modifier.height(4.dp))

                    // --------------------------
                    //         STATUSES
                    // --------------------------
                    if (data.statusList.isNotEmpty()) {
                        Text(
                        text = stringResource(Res.string.status_label),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium
                        )

                        // FlowRow wraps the chips onto new lines when they overflow the width,
                        // with 8dp between chips and 4dp between lines.
                        FlowRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            // isSelected uses equality on TaskStatus, so a chip counts as selected
                            // when an equal value is in the draft. A tap removes the first equal
                            // element with minus, or appends with plus, so the draft follows tap
                            // order. For example, a draft of [A] becomes [A, B] after tapping B,
                            // then [B] after tapping A.
                            data.statusList.forEach { status ->
                                val isSelected = status in tempStatuses

                                // leadingIcon is null when the chip is unselected, so only
                                // selected chips show the extra leading content.
                                FilterChip(
                                    selected = isSelected,
                                    onClick = {
                                        tempStatuses = if (isSelected)
                                            tempStatuses - status
                                        else tempStatuses + status
                                    },
                                    label = { Text(status.value) },
                                    leadingIcon = if (isSelected) {
                                        { selectedStatusIconLambda() }
                                    } else null
                                )
                            }
                        }

                    }

                    Spacer(Modifier.height(4.dp))

                    // --------------------------
                    //         ASSIGNEES
                    // --------------------------
                    if(data.assignees.isNotEmpty()) {
                        Text(
                        text = stringResource(Res.string.assignees_label),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium
                        )

                        FlowRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            // Assignee chips toggle the same way as the status chips, matching
                            // through AssigneeItem equality. The chip label is assigneeName.
                            data.assignees.forEach { assignee ->
                                val isSelected = assignee in tempAssignees

                                FilterChip(
                                    selected = isSelected,
                                    onClick = {
                                        tempAssignees = if (isSelected)
                                            tempAssignees - assignee
                                        else tempAssignees + assignee
                                    },
                                    label = { Text(assignee.assigneeName) },
                                    leadingIcon = if (isSelected) {
                                        { selectedAssigneeIconLambda() }
                                    } else null
                                )
                            }
                        }

                    }

                    Spacer(Modifier.height(4.dp))

                    // --------------------------
                    //            TAGS
                    // --------------------------
                    if(data.tags.isNotEmpty()) {
                        Text(
                        text = stringResource(Res.string.tags_label),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium
                        )

                        FlowRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            // Tag chips toggle through TagItem equality and are labelled by
                            // tagName. A tag selected earlier that is missing from data.tags gets
                            // no chip, but it stays in tempTags and is still passed to onApply.
                            data.tags.forEach { tag ->
                                val isSelected = tag in tempTags

                                FilterChip(
                                    selected = isSelected,
                                    onClick = {
                                        tempTags = if (isSelected)
                                            tempTags - tag
                                        else tempTags + tag
                                    },
                                    label = { Text(tag.tagName) },
                                    leadingIcon = if (isSelected) {
                                        { selectedTagIconLambda() }
                                    } else null
                                )
                            }
                        }

                    }

                    // Both buttons sit at the end of the row. Clear runs first, then Apply after a
                    // 12dp spacer.
                    Spacer(Modifier.height(4.dp))

                    // --------------------------
                    //      ACTION BUTTONS
                    // --------------------------
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.End
                    ) {
                        // Clear Button
                        Button(
                            onClick = {
                                tempTags = emptyList()
                                tempStatuses = emptyList()
                                tempAssignees = emptyList()
                                onClear()
                            }
                        ) {
                            // Clear empties all three drafts before calling onClear, so every chip
                            // shows as unselected right away. It does not call onApply.
                            clearButtonLambda()
                        }

                        Spacer(Modifier.width(12.dp))

                        // Apply Button
                        Button(
                            onClick = {
                                onApply(tempTags, tempStatuses, tempAssignees)
                            }
                        ) {
                            // onApply gets the drafts in the order tags, statuses, assignees,
                            // which matches its signature rather than the on-screen order of
                            // statuses, assignees, tags.
                            applyButtonLambda()
                        }
                    }
                }



            }
        }


    }
}
