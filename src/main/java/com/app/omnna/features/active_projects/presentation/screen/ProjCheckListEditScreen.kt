/*
 * Shows a screen for adding checklist items: it collects several flows from
 * ProjCheckListEditViewModel, renders a template dropdown, a search bar and a scrollable list, and
 * sends every user action back to the view model. Picking a template, typing a search, ticking an
 * item, editing a note or adding a new item through the dialog each call a view model method, and
 * the new state flows back in to redraw the list. The bottom button calls updateTaskChecklists,
 * and when the save state becomes AppState.Success the screen calls onSaveSuccess so the caller
 * can navigate away.
 */
package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.app.omnna.common.presentation.components.AddEditItemDialog
import com.app.omnna.common.presentation.components.AppLoadingButton
import com.app.omnna.common.presentation.components.CustomSearchBar
import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.active_projects.presentation.viewmodel.ProjCheckListEditViewModel

/**
 * The view model owns all list and selection state, and the callbacks hand navigation to the
 * caller, so the only local state is whether the add dialog is visible.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProjCheckListEditScreen(
    paddingValues: PaddingValues,
    viewModel: ProjCheckListEditViewModel,
    onSaveSuccess: () -> Unit,
    onBackClick: () -> Unit
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new emission recomposes the readers of these values.
    val checkListTemplates by viewModel.checkListTemplates.collectAsStateWithLifecycle()
    val combinedItemList by viewModel.combinedItemListState.collectAsStateWithLifecycle()
    val listState by viewModel.listState.collectAsStateWithLifecycle()
    val checkListSaveState by viewModel.checkListSaveState.collectAsStateWithLifecycle()
    // These three are kept as objects and read through .value where they are used, so the read
    // takes place in the composable that uses them.
    val showTemplateDropdown = viewModel.showTemplateDropdown
    val selectedTemplate = viewModel.selectedTemplate
    val searchUIState = viewModel.searchUIState
    // remember keeps this flag across recompositions but not across configuration changes, so a
    // rotation closes an open dialog.
    var showAddDialog by remember { mutableStateOf(false) }


    // Check-list template items data
    val templateItems by viewModel.templateItems.collectAsStateWithLifecycle()
    // This state decides what the first section of the LazyColumn shows. It is separate from
    // listState, which drives the dropdown and the combined item sections.
    val templateItemsLoadingState by viewModel.templateItemsLoadingState.collectAsStateWithLifecycle()

    // The dialog is always part of the composition and its visibility comes from showAddDialog. On
    // save it passes the name and notes to the view model before hiding itself.
    AddEditItemDialog(
        showAddDialog,
        onDismiss = { showAddDialog = false },
        onSave = { name, notes ->
            viewModel.onAddNewItem(name, notes)
            showAddDialog = false
        }
    )

    // Handle save state
    LaunchedEffect(checkListSaveState) {
        // The effect is keyed on the save state, so it restarts when that value changes.
        // onSaveSuccess therefore runs on each change into a Success value, not on every
        // recomposition.
        if (checkListSaveState is AppState.Success) {
            onSaveSuccess()
        }
    }

    // padding(paddingValues) comes before background, so the outer insets stay outside the surface
    // colour, and the later 12.dp padding insets only the content.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The trailing Add button only opens the local dialog. The item is created through the
        // dialog's onSave.
        HeaderBackIcon(headerText = "Add Checklist", onBackClick = onBackClick,
            trailingComposable = {
                IconButton(onClick = { showAddDialog = true }) {
                    Icon(Icons.Default.Add, "Add")
                }
            }
        )

        Text(text = "Select Template", modifier = Modifier.padding(bottom = 8.dp), fontSize = 14.sp, fontWeight = FontWeight.Medium)

        // Template dropdown
        ExposedDropdownMenuBox(
            expanded = showTemplateDropdown.value,
            onExpandedChange = { viewModel.toggleTemplateDropdown() }
        ) {
            // The field is read-only with a no-op onValueChange. It shows the selected template's
            // name, or a placeholder while none is selected, and the PrimaryNotEditable anchor
            // makes a tap on it toggle the menu.
            OutlinedTextField(
                value = selectedTemplate.value?.name ?: "Select Checklist Template",
                onValueChange = { },
                readOnly = true,
                trailingIcon = {
                    Icon(Icons.Default.ArrowDropDown, contentDescription = null)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable)
            )

            // Both onExpandedChange and onDismissRequest ignore the boolean they are given and
            // call toggleTemplateDropdown, so the open or closed state is whatever the view model
            // flips it to.
            ExposedDropdownMenu(
                expanded = showTemplateDropdown.value,
                onDismissRequest = { viewModel.toggleTemplateDropdown() }
            ) {
                // Menu content follows listState rather than a state of its own for templates. For
                // Error or any other state the menu opens with no items.
                when (listState) {
                    is AppState.Success -> {
                        // When the list is empty, a placeholder entry with a no-op click is shown
                        // so the menu is never blank after a successful load.
                        if (checkListTemplates.isEmpty()) {
                            DropdownMenuItem(
                                text = { Text("No templates available") },
                                onClick = { }
                            )
                        } else {
                            // Each template becomes one entry. Selecting it calls selectTemplate,
                            // and this block does not close the menu itself.
                            checkListTemplates.forEach { template ->
                                DropdownMenuItem(
                                    text = { Text(template.name) },
                                    onClick = {
                                        viewModel.selectTemplate(template)
                                    }
                                )
                            }
                        }
                    }

                    is AppState.Loading -> {
                        // This entry has a no-op click, so it only reports progress.
                        DropdownMenuItem(
                            text = { Text("Loading templates...") },
                            onClick = { }
                        )
                    }

                    else -> {}
                }
            }
        }
        // The bar shows searchUIState's value and sends every keystroke to onSearch. Filtering
        // happens in the view model.
        CustomSearchBar(
            value = searchUIState.value, onValueChange = { viewModel.onSearch(it) },
            hint = "Search items"
        )

        // weight(1f) gives the list all the height left between the header and the button, which
        // keeps the save button pinned to the bottom.
        LazyColumn(modifier = Modifier.weight(1f)) {

            // Template Items Section
            when (templateItemsLoadingState) {
                is AppState.Success -> {
                    // On Success with no template items, this section adds nothing, not even a
                    // header.
                    if (templateItems.isNotEmpty()) {
                        item {
                            Text(
                                text = "Template Items (${templateItems.size})",
                                style = MaterialTheme.typography.titleMedium,
                                modifier = Modifier.padding(vertical = 8.dp)
                            )
                        }

                        items(templateItems) { item ->
                            ItemTemplateCardCheckBox(
                                item = item,
                                onDelete = { },
                                onCheckedChange = { }
                            )
                        }
                    }
                }

                is AppState.Loading -> {
                    // While template items are loading, only this line of text takes the place of
                    // the section.
                    item {
                        Text(
                            text = "Loading template items...",
                            modifier = Modifier.padding(16.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }

                is AppState.Error -> {}

                else -> {}
            }

            // The combined item sections are chosen by listState, the same state that drives the
            // dropdown.
            when (listState) {
                is AppState.Success -> {
                    // The list is split by isSelected and each part keeps the original order. For
                    // example, 5 items with 2 selected give "Selected Items (2)" and 2 cards, then
                    // the available header and 3 cards.
                    val selectedItems = combinedItemList.filter { it.isSelected }
                    val availableItems = combinedItemList.filter { !it.isSelected }

                    // Selected Items Section
                    if (selectedItems.isNotEmpty()) {
                        item {
                            Text(
                                text = "Selected Items (${selectedItems.size})",
                                style = MaterialTheme.typography.titleMedium,
                                modifier = Modifier.padding(vertical = 8.dp),
                                color = MaterialTheme.colorScheme.primary,
                            )
                        }

                        // A check change passes the whole item.item and the new value, while a
                        // note edit identifies the item only by item.item.name.
                        items(selectedItems) { item ->
                            ItemTemplateCardCheckBoxWithNote(
                                item = item,
                                onCheckedChange = { viewModel.onTemplateItemCheckedChange(item.item, it) },
                                noteText = item.item.notes,
                                onNoteTextChange = { viewModel.onNoteTextChanged(item.item.name, it) }
                            )
                        }
                    }

                    // Available Items Section
                    if (availableItems.isNotEmpty()) {
                        item {
                            // The heading reads "Available Item-Templates" only when a selected
                            // section sits above it. Otherwise it reads "Item-Templates".
                            Text(
                                text = if (selectedItems.isNotEmpty()) {
                                    "Available Item-Templates"
                                } else {
                                    "Item-Templates"
                                },
                                style = MaterialTheme.typography.titleMedium,
                                modifier = Modifier.padding(vertical = 8.dp)
                            )
                        }

                        // These cards use the same callbacks as the selected ones. Because the
                        // split is recomputed from combinedItemList, an item moves between
                        // sections once the view model's list shows its new isSelected value.
                        items(availableItems) { item ->
                            ItemTemplateCardCheckBoxWithNote(
                                item = item,
                                onCheckedChange = { viewModel.onTemplateItemCheckedChange(item.item, it) },
                                noteText = item.item.notes,
                                onNoteTextChange = { viewModel.onNoteTextChanged(item.item.name, it) }
                            )
                        }
                    }

                    // No items state
                    if (combinedItemList.isEmpty()) {
                        // This message appears only when the whole combined list is empty. If both
                        // filtered parts are empty for that reason, it is the only row in this
                        // section.
                        item {
                            Text(
                                text = "No items found in this checklist",
                                modifier = Modifier.padding(16.dp),
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                }


                is AppState.Loading -> {
                    // While loading, this text is the only row in the combined section. The
                    // template items section above it is drawn on its own.
                    item {
                        Text(
                            text = "Loading item-templates...",
                            modifier = Modifier.padding(16.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }

                is AppState.Error -> {
                    // A load failure shows only this red message. The template items section above
                    // still follows its own state.
                    item {
                        Text(
                            text = "Failed to load item-templates",
                            modifier = Modifier.padding(16.dp),
                            color = MaterialTheme.colorScheme.error
                        )
                    }
                }

                else -> {}
            }
        }

        // Action buttons
        AppLoadingButton(
            uiState = checkListSaveState,
            text = "Add Checklist",
            onClick = viewModel::updateTaskChecklists,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
        )
    }
}
