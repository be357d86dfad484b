/*
 * Shows a task's checklist by collecting three view-model flows (the checklist, the assignee list
 * and the admin flag) as lifecycle-aware state and rendering an error message, a spinner or a
 * scrolling list depending on the checklist state. Tapping an item's assignee control stores that
 * item and raises a local flag that opens AssigneeSelectionDialog. Saving the dialog sends the
 * chosen ids back through updateTaskCheckItem and then clears the flag. The selected item and the
 * flag live only in this composable's remembered state.
 */
package com.app.omnna.features.active_projects.presentation.screen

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountTree
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.app.omnna.common.doamin.model.Assignee
import com.app.omnna.common.presentation.components.AssigneeSelectionDialog
import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.active_projects.domain.model.ProjCheckItem
import com.app.omnna.features.active_projects.presentation.components.ProjCheckItemUI
import com.app.omnna.features.active_projects.presentation.viewmodel.CheckListViewModel

/**
 * Taps on an item are passed straight to onCheckItemClick. Only assignee edits are handled inside
 * this screen.
 */
@Composable
fun CheckListScreen(
    paddingValues: PaddingValues,
    taskName: String,
    onCheckItemClick: (ProjCheckItem) -> Unit,
    onBackClick: () -> Unit,
    checkListViewModel: CheckListViewModel
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
    // updates stop while the screen is in the background.
    val checksState by checkListViewModel.checksState.collectAsStateWithLifecycle()
    val assignees by checkListViewModel.assigneesState.collectAsStateWithLifecycle()
    val isAdmin by checkListViewModel.isAdmin.collectAsStateWithLifecycle()
    // These two values are always set together by onEditAssigneeClick. remember keeps them across
    // recompositions but not across configuration changes.
    var showDialog by remember { mutableStateOf(false) }
    var selectedCheckItem by remember { mutableStateOf<ProjCheckItem?>(null) }

    // The dialog needs loaded assignees. If showDialog is true while assignees is Loading or
    // Error, nothing is drawn and the flag stays true, so the dialog appears as soon as a Success
    // arrives.
    if (showDialog && assignees is AppState.Success) {
        // A property delegated with by cannot be smart cast, so the value is cast explicitly. The
        // generic argument is unchecked at runtime.
        val success = assignees as AppState.Success<List<Assignee>>
        AssigneeSelectionDialog(
            assignees = success.data,
            selectedAssignee = selectedCheckItem?.assignee ?: emptyList(),
            onDismiss = { showDialog = false },
            onSave = { selectedIds ->
                selectedCheckItem?.let { item ->
                    checkListViewModel.updateTaskCheckItem(
                        checkItemId = item.id,
                        assigneeIds = selectedIds
                    )
                }
                showDialog = false
            }
        )
    }

    // Modifier order matters here. The outer paddingValues sits outside the coloured surface,
    // while the inner 12.dp padding sits inside it.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        HeaderBackIcon(taskName, onBackClick)

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Binding checksState to a local val lets each branch smart cast state to its AppState
            // subtype.
            when (val state = checksState) {
                is AppState.Error -> {
                    Text(
                        text = state.error,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 0.8.sp,
                        lineHeight = 22.sp,
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colorScheme.onSurface
                    )

                }

                is AppState.Loading -> {
                    // The spinner is centred by the enclosing Box's contentAlignment.
                    CircularProgressIndicator()
                }

                is AppState.Success -> {
                    // state.data is an object that carries both the header name and the item list.
                    val list = state.data
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        // The header is the first lazy item, so it scrolls away with the list
                        // instead of staying pinned.
                        item {
                            Row(
                                modifier = Modifier
                                    .padding(bottom = 8.dp)
                                    .background(
                                        color = MaterialTheme.colorScheme.onSurface.copy(0.05f),
                                        shape = RoundedCornerShape(8.dp)
                                    )
                                    .padding(12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                Icon(
                                    imageVector = Icons.Default.AccountTree,
                                    contentDescription = "project Check list Name",
                                    tint = MaterialTheme.colorScheme.onSurface.copy(0.7f)
                                )
                                Text(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 4.dp),
                                    text = list.projectChecklistName,
                                    style = MaterialTheme.typography.bodyLarge,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        }

                        // Keying rows by id keeps each row's state tied to its item when the list
                        // changes. The ids must be unique, because LazyColumn throws on duplicate
                        // keys.
                        items(
                            list.projCheckItems,
                            key = { it.id }
                        ) {
                            ProjCheckItemUI(
                                projCheckItem = it,
                                onClick = onCheckItemClick,
                                onEditAssigneeClick = {
                                    selectedCheckItem = it
                                    showDialog = true
                                },
                                isAdmin = isAdmin
                            )
                        }
                        // The trailing 64.dp spacer lets the last item scroll clear of the bottom
                        // edge.
                        item {
                            Spacer(Modifier.height(64.dp))
                        }
                    }
                }

                else -> {}
            }
        }
    }
}
