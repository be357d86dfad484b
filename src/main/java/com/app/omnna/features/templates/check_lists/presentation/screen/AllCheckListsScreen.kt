/*
 * Shows a searchable, page-loaded list of check lists with a delete confirmation dialog, all
 * driven by AllCheckListsViewModel. Two flows are read: checkListsState carries the load status as
 * an AppState and only picks the footer, while allCheckListState holds the rows. Scrolling the
 * last entry into view asks the view model for more, using the current search text, and each
 * search edit goes to onSearch. Deleting is two steps: a row stores its id and opens the dialog,
 * and only confirming calls deleteCheckList.
 */
package com.app.omnna.features.templates.check_lists.presentation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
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

import com.app.omnna.common.presentation.components.BaseDialog
import com.app.omnna.common.presentation.components.CustomSearchBar
import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.templates.check_lists.presentation.components.AllCheckListItemUI
import com.app.omnna.features.templates.check_lists.presentation.viewmodel.AllCheckListsViewModel

@Composable
fun AllCheckListsScreen(
    paddingValues: PaddingValues,
    allCheckListsViewModel: AllCheckListsViewModel,
    onCheckListClick: (String) -> Unit,
    moveToCreateScreen: () -> Unit,
    moveToEditCheckList: (String) -> Unit,
    onBackClick: () -> Unit,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so status
    // changes made while the screen is stopped appear on return.
    val checkListsState by allCheckListsViewModel.checkListsState.collectAsStateWithLifecycle()
    val allCheckListState by allCheckListsViewModel.allCheckListState.collectAsStateWithLifecycle()

    val listState = rememberLazyListState()
    // Delegated with by, so every read, including the one inside the scroll effect, gets the
    // State's current value rather than a copy made at first composition.
    val searchText by allCheckListsViewModel.searchUIState
    var isDeleteDialogShow by remember {
        mutableStateOf(false)
    }
    // Stays null until a row's delete action runs, and is not cleared on cancel; a later tap
    // overwrites it.
    var selectedCheckListId by remember {
        mutableStateOf<String?>(null)
    }

    // Load more check lists once the last item of the list becomes visible
    LaunchedEffect(listState) {
        // snapshotFlow re-runs this block whenever the layout info it reads changes, but it emits
        // only when the Boolean differs from the last one, so loading fires once per arrival at
        // the end, not on every scroll frame.
        snapshotFlow {
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            // totalItemsCount counts the footer entries too. With 10 rows, no status entry and the
            // trailing empty item, the total is 11, so the end is reached when index 10 is
            // visible. A null last item compares null to a number and gives false.
            lastVisible?.index == listState.layoutInfo.totalItemsCount - 1
        }.collect { isEnd ->
            if (isEnd)
                // The search text is not read inside the snapshot block, so typing alone never
                // triggers this call.
                allCheckListsViewModel.loadAllCheckLists(searchText)
        }
    }

    // Always in the composition; showDialog decides visibility. Confirm hides the dialog before
    // deleting, and does nothing when no id was stored.
    BaseDialog(
        title = "Delete CheckList",
        description = "Are you sure you want to Delete?",
        positiveButtonText = "Delete",
        negativeButtonText = "Cancel",
        showDialog = isDeleteDialogShow,
        onDismiss = {isDeleteDialogShow = false},
        onConfirm = {
            isDeleteDialogShow = false
            selectedCheckListId?.let { allCheckListsViewModel.deleteCheckList(it) }
        }
    )

    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(12.dp)
    ) {
        HeaderBackIcon(
            headerText = "CheckLists",
            onBackClick = onBackClick,
            trailingComposable = {
                IconButton(onClick = {
                    moveToCreateScreen()
                }) {
                    Icon(Icons.Default.Add, "Create CheckList", tint = MaterialTheme.colorScheme.primary)
                }
            }
        )
        // The field shows the view model's search state, so the typed text appears only after
        // onSearch updates that state.
        CustomSearchBar(
            value = searchText,
            onValueChange = {search-> allCheckListsViewModel.onSearch(search)},
            hint = "Search CheckList"
        )
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 12.dp),
            state = listState,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Keying by checkListId keeps each row's item state tied to its id when the list
            // changes; LazyColumn requires these keys to be unique.
            items(
                items = allCheckListState,
                key = {it.checkListId}
            ) { checkList ->
                AllCheckListItemUI(
                    checkListItem = checkList,
                    onCheckListClick = onCheckListClick,
                    moveToEditCheckList = moveToEditCheckList,
                    onDeleteCheckList = {
                        selectedCheckListId = it
                        isDeleteDialogShow = true
                    }
                )
            }

            // Adds at most one status entry after the rows. Error shows the message, Loading shows
            // a spinner, and Success shows a notice only when there are no rows; any other state
            // adds nothing.
            when(checkListsState) {
                is AppState.Error -> {
                    item {
                        // With no rows, the box fills the viewport so its content is centered on
                        // screen; otherwise it wraps its content below the last row.
                        Box(
                            modifier = if(allCheckListState.isEmpty()) Modifier.fillParentMaxSize() else Modifier,
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = (checkListsState as AppState.Error).error,
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold,
                                letterSpacing = .8.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 22.sp,
                            )
                        }
                    }
                }
                is AppState.Loading -> {
                    item {
                        Box(
                            modifier = if(allCheckListState.isEmpty()) Modifier.fillParentMaxSize() else Modifier,
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator()
                        }
                    }
                }
                is AppState.Success -> {
                    // A non-empty success adds no entry, so the rows are followed directly by the
                    // trailing item.
                    if(allCheckListState.isEmpty()) {
                        item {
                            Box(
                                modifier = if(allCheckListState.isEmpty()) Modifier.fillParentMaxSize() else Modifier,
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = "No CheckLists are there",
                                    modifier = Modifier.fillMaxWidth(),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    letterSpacing = .8.sp,
                                    textAlign = TextAlign.Center,
                                    lineHeight = 22.sp,
                                )
                            }
                        }
                    }
                }
                else -> {}
            }

            // This empty entry is always last, so totalItemsCount is never below 1 and reaching
            // the bottom means showing this item.
            item {
            }
        }

    }
}
