/*
 * Binds CheckListEditViewModel to a form with a name field, a search bar, a lazy list of items
 * showing their selection, and a save button. Every edit goes straight to the view model, which
 * owns the name, search text, items and save state. The screen itself keeps only whether the
 * add-item dialog is open. listState decides what the list area shows, combinedItemList supplies
 * the rows, and a Success save state hands control back through onCheckListSaved.
 */
package com.app.omnna.features.templates.check_lists.presentation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.app.omnna.common.presentation.components.AddEditItemDialog
import com.app.omnna.common.presentation.components.AppLoadingButton
import com.app.omnna.common.presentation.components.CustomSearchBar
import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.templates.check_lists.presentation.components.CheckItemEditUI
import com.app.omnna.features.templates.check_lists.presentation.viewmodel.CheckListEditViewModel

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.add_item_desc
import melvenia.composeapp.generated.resources.edit_checklist
import melvenia.composeapp.generated.resources.update_checklist

import org.jetbrains.compose.resources.stringResource

/**
 * Creates a checklist (empty checkListId) or renames and re-composes one: selected items first,
 * then the item templates still free to pick; the header "+" adds an item of its own.
 */
@Composable
fun CheckListEditScreen(
    paddingValues: PaddingValues,
    checkListEditViewModel: CheckListEditViewModel,
    onCheckListSaved: () -> Unit,
    onBackClick: () -> Unit,
    checkListId: String
) {
    // Each entry pairs a check item with its selection flag; listState alone decides whether these
    // rows appear.
    val combinedItemList by checkListEditViewModel.combinedItemListState.collectAsStateWithLifecycle()
    val listState by checkListEditViewModel.listState.collectAsStateWithLifecycle()
    val checkListSaveState by checkListEditViewModel.checkListSaveState.collectAsStateWithLifecycle()
    // The name and search text are read through property delegation rather than collected as
    // flows.
    val checkListName by checkListEditViewModel.checkListName
    val searchText by checkListEditViewModel.searchUIState
    var showAddDialog by remember { mutableStateOf(false) }

    // Visibility is passed in as showDialog; on save, the name and notes go to onAddNewItem before
    // the dialog closes.
    AddEditItemDialog(
        showDialog = showAddDialog,
        onDismiss = { showAddDialog = false },
        onSave = { name, notes ->
            checkListEditViewModel.onAddNewItem(name, notes)
            showAddDialog = false
        }
    )

    // Reruns whenever the save state changes; only Success calls onCheckListSaved, so Loading and
    // Error keep the user on the form.
    LaunchedEffect(checkListSaveState) {
        if (checkListSaveState is AppState.Success) {
            onCheckListSaved()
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
        // An empty checkListId means a new checklist, which selects the create title here and the
        // create label on the save button.
        HeaderBackIcon(
            headerText = if (checkListId.isEmpty()) "Create CheckList" else stringResource(Res.string.edit_checklist),
            onBackClick = onBackClick,
            trailingComposable = {
                IconButton(onClick = { showAddDialog = true }) {
                    Icon(
                        Icons.Default.Add,
                        stringResource(Res.string.add_item_desc),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }
        )
        // Each keystroke goes to onNameChange, and the field shows whatever checkListName the view
        // model then holds.
        OutlinedTextField(
            value = checkListName,
            onValueChange = { checkListEditViewModel.onNameChange(it) },
            label = { Text("CheckList Name") },
            singleLine = true,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
        )
        // The text goes to onSearch; this screen applies no filter itself and lists only what
        // combinedItemList holds.
        CustomSearchBar(
            value = searchText,
            onValueChange = { checkListEditViewModel.onSearch(it) },
            hint = "Search Item"
        )
        // weight(1f) makes the list fill the height between the search bar and the save button, so
        // the button stays in view.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .padding(top = 12.dp)
        ) {
            // Copying listState into a val allows the smart cast for state.error; any other state
            // adds no rows.
            when (val state = listState) {
                is AppState.Success -> {
                    // Rows come from combinedItemList, not from the Success payload, and a tap
                    // passes that item to onToggleItem.
                    items(combinedItemList) { itemWithSelection ->
                        CheckItemEditUI(
                            checkItem = itemWithSelection.item,
                            onClick = { checkListEditViewModel.onToggleItem(itemWithSelection.item) },
                            isSelected = itemWithSelection.isSelected
                        )
                    }
                }

                is AppState.Loading -> {
                    item {
                        // fillParentMaxWidth, available in lazy item scope, centres the spinner
                        // across the list's full width.
                        Box(modifier = Modifier.fillParentMaxWidth(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    }
                }

                is AppState.Error -> {
                    // The error shows as a single row in the error colour.
                    item {
                        Text(
                            text = state.error,
                            color = MaterialTheme.colorScheme.error,
                            modifier = Modifier.padding(16.dp)
                        )
                    }
                }

                else -> {}
            }
        }
        // The button receives the save state directly, and every tap calls upsertCheckList for
        // both create and update.
        AppLoadingButton(
            uiState = checkListSaveState,
            text = if (checkListId.isEmpty()) "Create CheckList" else stringResource(Res.string.update_checklist),
            onClick = { checkListEditViewModel.upsertCheckList() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
        )
    }
}
