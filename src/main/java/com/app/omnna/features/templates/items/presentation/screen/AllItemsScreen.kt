/*
 * Shows a searchable, paged list of items, with dialogs to create, edit and delete them, all
 * backed by AllItemsViewModel. The screen reads two flows from the view model: one holds the rows
 * and one holds the load status, which adds an error, spinner or empty-state row below the rows. A
 * single remembered `item` is shared by both dialogs, so whichever row action or header button
 * opened a dialog decides what it acts on. Scrolling to the end of the list asks the view model
 * for more rows, using the current search text.
 */
package com.app.omnna.features.templates.items.presentation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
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

import com.app.omnna.common.presentation.components.AddEditItemDialog
import com.app.omnna.common.presentation.components.BaseDialog
import com.app.omnna.common.presentation.components.CustomSearchBar
import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.templates.items.domain.model.AllItem
import com.app.omnna.features.templates.items.presentation.components.AllItemsItemUI
import com.app.omnna.features.templates.items.presentation.viewmodel.AllItemsViewModel

import org.koin.compose.viewmodel.koinViewModel

@Composable
fun AllItemsScreen(
    paddingValues: PaddingValues,
    viewModel: AllItemsViewModel = koinViewModel(),
    onBackClick: () -> Unit
) {
    // The load status is kept apart from the rows, so rows already loaded stay on screen while a
    // later page is loading or has failed.
    val itemsState by viewModel.itemsState.collectAsStateWithLifecycle()
    val items by viewModel.itemListState.collectAsStateWithLifecycle()
    val lazyListState = rememberLazyListState()
    // Kept as the holder rather than read once, so the paging effect and the search bar both see
    // the latest query through `.value`.
    val searchUI = viewModel.searchUIState
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showAddEditDialog by remember { mutableStateOf(false) }
    // The row chosen for edit or delete; null means the add/edit dialog creates a new item. The
    // header add button and both add/edit exits reset it to null, but closing the delete dialog
    // leaves it set.
    var item by remember { mutableStateOf<AllItem?>(null) }

    BaseDialog(
        title = "Delete Item",
        description = "Are you sure you want to Delete Item ${item?.name}",
        positiveButtonText = "Delete",
        negativeButtonText = "Cancel",
        showDialog = showDeleteDialog,
        onDismiss = { showDeleteDialog = false },
        onConfirm = {
            showDeleteDialog = false
            viewModel.deleteItem(item)
        }
    )

    AddEditItemDialog(
        showDialog = showAddEditDialog,
        initialName = item?.name,
        initialNotes = item?.notes,
        onDismiss = {
            showAddEditDialog = false
            item = null
        },
        onSave = { name, note ->
            if (item != null) {
                // `item` is a delegated state property and cannot be smart-cast, so the null check
                // above is repeated with `!!`.
                viewModel.updateItem(item!!, name, note)
            } else {
                viewModel.createItem(name, note)
            }
            showAddEditDialog = false
            item = null
        }
    )

    // Load more items once the last list entry becomes visible
    LaunchedEffect(lazyListState) {
        // snapshotFlow emits only when the computed Boolean changes, so a page is requested once
        // each time the end comes into view, not on every scroll frame.
        snapshotFlow {
            val lastVisibleItem = lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()
            // The count includes the status row and the trailing spacer. For example, 10 items, a
            // loading row and the spacer give 12 entries, and the check passes only when index 11
            // (the spacer) is visible. If nothing is laid out, null never equals the last index.
            lastVisibleItem?.index == lazyListState.layoutInfo.totalItemsCount - 1
        }.collect { isAtBottom ->
            if (isAtBottom) {
                // Passing the active query keeps the next page within the same search results.
                viewModel.loadAllItems(searchUI.value)
            }
        }
    }

    // The first padding keeps the surrounding scaffold insets outside the surface colour, and the
    // inner 12dp pads the content inside it.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.surface)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        HeaderBackIcon(
            headerText = "Items",
            onBackClick = onBackClick,
            trailingComposable = {
                IconButton(
                    onClick = {
                        item = null
                        showAddEditDialog = true
                    }
                ) {
                    ComposableSingletonsAllItemsScreen.addItemIcon()
                }
            }
        )

        // Each keystroke goes to the view model, which owns the query state that this bar and the
        // paging effect read back.
        CustomSearchBar(
            value = searchUI.value,
            onValueChange = { viewModel.onSearch(it) },
            hint = "Search Item"
        )

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 12.dp),
            state = lazyListState,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            items(
                count = items.size,
                key = { items[it].itemId },
                contentType = { null }
            ) { index ->
                val itemData = items[index]
                AllItemsItemUI(
                    itemData,
                    onEditItem = {
                        item = itemData
                        showAddEditDialog = true
                    },
                    onDeleteItem = {
                        item = itemData
                        showDeleteDialog = true
                    }
                )
            }
            // Only one status row is added, after the data rows, chosen by the current load
            // status.
            when (itemsState) {
                is AppState.Error -> {
                    item {
                        // When there are no rows, the message fills the visible list area so it is
                        // centred on screen. Otherwise it sits compactly beneath the existing
                        // rows.
                        Box(
                            modifier = if (items.isEmpty()) Modifier.fillParentMaxSize() else Modifier,
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = (itemsState as AppState.Error<String>).error,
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

                is AppState.Loading -> {
                    item {
                        Box(
                            modifier = if (items.isEmpty()) Modifier.fillParentMaxSize() else Modifier,
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator()
                        }
                    }
                }

                is AppState.Success -> {
                    // A successful load adds a row only when the list is empty; otherwise the data
                    // rows stand alone.
                    if (items.isEmpty()) {
                        item {
                            Box(
                                modifier = if (items.isEmpty()) Modifier.fillParentMaxSize() else Modifier,
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    modifier = Modifier.fillMaxWidth(),
                                    text = "No Items are there",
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
                }

                else -> {}
            }
            // This spacer is always the final list entry, so it is the entry the end-of-list check
            // in the paging effect waits to see.
            item {
                Spacer(modifier = Modifier.height(12.dp))
            }
        }
    }
}
