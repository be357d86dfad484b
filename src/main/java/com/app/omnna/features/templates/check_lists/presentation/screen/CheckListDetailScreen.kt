/*
 * Shows one check list's items and lets the user edit or delete them through two dialogs. The
 * screen reads the view model's detail state and branches on it: success draws a header and a
 * scrolling list of rows, error draws the message centred, and loading draws a spinner. Tapping
 * edit or delete on a row stores that row in selectedCheckItem and raises the matching dialog
 * flag, and both dialogs read that shared selection. Confirmed actions go back to the view model
 * through deleteCheckItem or addUpdateCheckItem.
 */
package com.app.omnna.features.templates.check_lists.presentation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.app.omnna.common.presentation.components.AddEditItemDialog
import com.app.omnna.common.presentation.components.BaseDialog
import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.templates.check_lists.domain.model.CheckItem
import com.app.omnna.features.templates.check_lists.presentation.components.CheckItemUI
import com.app.omnna.features.templates.check_lists.presentation.viewmodel.CheckListDetailViewModel

@Composable
fun CheckListDetailScreen(
    paddingValues: PaddingValues,
    viewModel: CheckListDetailViewModel,
    onBackClick: () -> Unit
) {
    // Collecting with lifecycle awareness pauses collection while the screen is below the started
    // state. The value is read as state.value both when drawing and inside onSave, so a save uses
    // whatever state is current at that moment.
    val state = viewModel.checkListDetailState.collectAsStateWithLifecycle()

    var isItemDeleteDialogShow by remember { mutableStateOf(false) }
    var isAddEditDialogShow by remember { mutableStateOf(false) }
    // Holds the row last tapped for edit or delete, and both dialogs share it. The add/edit dialog
    // clears it when it closes. The delete dialog leaves it set until another row is tapped.
    var selectedCheckItem by remember { mutableStateOf<CheckItem?>(null) }
    // The delete dialog is always composed and is shown or hidden by its flag. On confirm it hides
    // first, then passes the nullable selection to the view model.
    BaseDialog(
        title = "Delete Item",
        description = "Are you sure you want to Delete Item ${selectedCheckItem?.name}",
        onConfirm = {
            isItemDeleteDialogShow = false
            viewModel.deleteCheckItem(selectedCheckItem)
        },
        onDismiss = {
            isItemDeleteDialogShow = false
        },
        showDialog = isItemDeleteDialogShow,
        positiveButtonText = "Delete",
        negativeButtonText = "Cancel"
    )
    // Fills the fields from the selected item. With no selection, both initial values are null.
    AddEditItemDialog(
        showDialog = isAddEditDialogShow,
        initialName= selectedCheckItem?.name,
        initialNotes = selectedCheckItem?.notes,
        onDismiss = {
            isAddEditDialogShow = false
            selectedCheckItem = null
        },
        onSave = { name, notes ->
            when (val st = state.value) {
                is AppState.Success -> {
                    // Saving only happens while the state is Success, because the parent check
                    // list comes from st.data. In any other state the typed input is silently
                    // dropped, but the dialog still closes and the selection is cleared.
                    viewModel.addUpdateCheckItem(
                        checkItem = selectedCheckItem,
                        newName = name,
                        newNotes = notes,
                        checkListDetail = st.data
                    )
                }
                else -> {

                }
            }
            isAddEditDialogShow = false
            selectedCheckItem = null
        },
    )
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.surface)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Chooses the body from the current state. Any AppState other than Success, Error or
        // Loading draws nothing inside the column.
        when (val st = state.value) {
            is AppState.Success -> {
                // The header title is the list's name, and the back icon calls onBackClick.
                HeaderBackIcon(st.data.name, onBackClick)
                LazyColumn {
                    // Rows are keyed by itemId so that Compose keeps each row's state attached to
                    // its item when the list changes. The keys must be unique, because LazyColumn
                    // rejects duplicate keys.
                    items(st.data.checkItems, key = { it.itemId }) { item ->
                        CheckItemUI(
                            item,
                            onEditItem = {
                                selectedCheckItem = item
                                isAddEditDialogShow = true
                            },
                            onDeleteItem = {
                                selectedCheckItem = item
                                isItemDeleteDialogShow = true
                            }
                        )
                    }
                }

            }

            is AppState.Error -> {
                // Fills the remaining space so the error text sits in the middle of the screen.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = st.error,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 0.8.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 22.sp
                    )
                }
            }

            is AppState.Loading -> {
                // Uses the same centring as the error branch, with an indeterminate spinner while
                // the list loads.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }

            else -> {

            }
        }

    }
}
