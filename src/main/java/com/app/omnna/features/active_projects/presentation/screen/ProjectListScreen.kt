/*
 * Shows a scrollable list of active projects with a search field, a collapsible advanced-filter
 * panel and infinite-scroll loading. The project list and every text value come from the view
 * model's state flows, collected with lifecycle awareness. Each edit goes straight back to the
 * view model, so the screen itself holds only whether the filter panel is open. A snapshot flow
 * over the list layout asks the view model for more projects whenever the last row becomes
 * visible. After the project rows comes one status row chosen from projectsState (error text,
 * spinner or empty notice), then a fixed bottom spacer.
 */
package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.animation.AnimatedVisibility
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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.FilterListOff
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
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
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.active_projects.domain.model.ActiveProject
import com.app.omnna.features.active_projects.presentation.components.ProjectItemUI
import com.app.omnna.features.active_projects.presentation.viewmodel.ActProjViewModel
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.active_projects_header
import melvenia.composeapp.generated.resources.no_projects_found_msg
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * onActiveProjClick receives the whole ActiveProject, while onViewDetailsClick receives projectId,
 * projectJobId and projectName in that order.
 */
@Composable
fun ProjectListScreen(
    paddingValues: PaddingValues,
    actProjViewModel: ActProjViewModel = koinViewModel(),
    onBackClick: () -> Unit,
    onActiveProjClick: (ActiveProject) -> Unit,
    onViewDetailsClick: (String, String, String) -> Unit,
) {
    // projectsState only chooses the status row, and activeProjectListState supplies the rows
    // themselves, so rows already in the list stay on screen while a further page is loading or
    // has failed.
    val projectsState by actProjViewModel.projectsState.collectAsStateWithLifecycle()
    val activeProjectListState by actProjViewModel.activeProjectListState.collectAsStateWithLifecycle()

    // Remembered so the scroll position survives recomposition, and used as the LaunchedEffect key
    // so the effect starts once rather than on every recomposition.
    val lazyListState = rememberLazyListState()

    val searchText by actProjViewModel.searchText.collectAsStateWithLifecycle()

    // snapshotFlow re-reads layoutInfo on every layout change but emits only when the Boolean
    // changes, so loadProjects runs once per arrival at the bottom, not on every scroll frame.
    LaunchedEffect(lazyListState) {
        snapshotFlow {
            val lastVisibleItem = lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()
            // totalItemsCount counts the status row and the trailing spacer as well as the
            // projects. With 10 projects, a spinner and the spacer there are 12 items, so "bottom"
            // means index 11 is visible. Because the spacer is always present, a list short enough
            // to fit on screen (including an empty one) reports bottom at once and starts a load.
            lastVisibleItem != null && lastVisibleItem.index == lazyListState.layoutInfo.totalItemsCount - 1
        }.collect { isBottom ->
            if (isBottom) {
                // Nothing here checks whether a load is already running or whether more pages
                // exist; the call fires on each false-to-true change.
                actProjViewModel.loadProjects()
            }
        }
    }

    // show / hide advanced filter section
    var showFilter by remember { mutableStateOf(false) }

    // These three filter values are separate from searchText. The Search button below calls
    // onAdvancedSearch, while edits in these fields only go through their own change callbacks.
    val jobName by actProjViewModel.jobName.collectAsStateWithLifecycle()
    val address by actProjViewModel.address.collectAsStateWithLifecycle()
    val masterAccount by actProjViewModel.masterAccount.collectAsStateWithLifecycle()

    // The order of modifiers matters: the outer paddingValues is applied before the background, so
    // the surface colour starts inside it, and the 12dp padding then insets the content within
    // that colour.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(12.dp)
    ) {
        HeaderBackIcon(
            headerText = stringResource(Res.string.active_projects_header),
            onBackClick = onBackClick
        )
        //search
        Column(modifier = Modifier.fillMaxWidth().padding(top = 4.dp)) {
            // The search field takes weight 1f, so it fills whatever width the fixed-size filter
            // toggle leaves.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Search Bar
                OutlinedTextField(
                    value = searchText,
                    onValueChange = {
                        actProjViewModel.onSearchTextChange(it)
                    },
                    modifier = Modifier.weight(1f),
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = "Search"
                        )
                    },
                    placeholder = searchProjectText,
                    singleLine = true
                )

                // Filter Icon Button
                IconButton(
                    onClick = { showFilter = !showFilter }
                ) {
                    // The icon switches to FilterListOff while the panel is open, which shows that
                    // tapping again will close it.
                    Icon(
                        imageVector = if (showFilter) Icons.Default.FilterListOff else Icons.Default.FilterList,
                        contentDescription = "Filter"
                    )
                }
            }

            // Text Fields and Button
            AnimatedVisibility(visible  = showFilter) {
                // The field values live in the view model, so they are kept when
                // AnimatedVisibility hides this panel and shown again when it reopens.
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    OutlinedTextField(
                        value = jobName,
                        onValueChange = {
                            actProjViewModel.onJobNameChange(it)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Job Name") },
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = address,
                        onValueChange = {
                            actProjViewModel.onAddressChange(it)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Address") },
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = masterAccount,
                        onValueChange = {
                            actProjViewModel.onMasterAccountChange(it)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Master Account") },
                        singleLine = true
                    )

                    Button(
                        onClick = {
                            actProjViewModel.onAdvancedSearch()
                        }, modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("Search")
                    }
                }
            }
        }


        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 8.dp),
            state = lazyListState,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Rows are keyed by projectId so they keep their identity and the scroll position when
            // new pages are appended. Compose requires lazy keys to be unique, so the same
            // projectId appearing twice in the list would throw.
            items(items = activeProjectListState, key = { it.projectId }) { project ->
                ProjectItemUI(activeProjectItem = project, onClick = onActiveProjClick, onViewDetailsClick = {
                    onViewDetailsClick(
                        project.projectId,
                        project.projectJobId,
                        project.projectName
                    )
                })
            }

            // screen errors and loading screen
            if (projectsState is AppState.Error<*>) {
                // Error is checked before Loading, so at most one status row is shown. When there
                // are no rows, fillParentMaxSize makes the box fill the viewport so the message is
                // centred on screen; otherwise it sits just below the last project.
                item {
                    Box(
                        modifier = if (activeProjectListState.isEmpty()) Modifier.fillParentMaxSize() else Modifier,
                        contentAlignment = Alignment.Center
                    ) {
                        // The error payload is cast to String.
                        val error = (projectsState as AppState.Error<*>).error as String
                        Text(
                            text = error,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            letterSpacing = 0.8.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 22.sp
                        )
                    }
                }
            } else if (projectsState is AppState.Loading) {
                // While a later page loads, the spinner appears under the existing rows instead of
                // replacing them.
                item {
                    Box(
                        modifier = if (activeProjectListState.isEmpty()) Modifier.fillParentMaxSize() else Modifier,
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
            } else if (projectsState is AppState.Success<*> && activeProjectListState.isEmpty()) {
                // This branch is reached only when the list is empty, so the box always takes the
                // full-viewport modifier here.
                item {
                    Box(
                        modifier = if (activeProjectListState.isEmpty()) Modifier.fillParentMaxSize() else Modifier,
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(Res.string.no_projects_found_msg),
                            modifier = Modifier.fillMaxWidth(),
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

            // Last item (Spacer)
            item {
                // The spacer keeps the last row clear of the screen edge. Since it is always the
                // final item, the bottom check above fires only once the spacer itself scrolls
                // into view.
                Spacer(Modifier.height(40.dp))
            }
        }
    }
}
