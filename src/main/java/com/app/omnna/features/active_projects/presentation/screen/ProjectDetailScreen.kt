/*
 * Renders the detail page for one project from the state of ProjectDetailViewModel. It collects
 * the view model's uiState and currentYearMonth flows and switches the body on the AppState. While
 * loading it shows a spinner, on failure it shows the error text, and on success it shows a
 * scrolling column with the project info, a month calendar and a Gantt chart. The calendar's month
 * buttons call back into the view model, which emits a new currentYearMonth. A task tapped in the
 * Gantt chart is kept in local state and shown in a bottom sheet until it is dismissed.
 */
package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.foundation.layout.PaddingValues

import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.active_projects.presentation.components.ProjectCalendarView
import com.app.omnna.features.active_projects.presentation.components.ProjectDetailUI
import com.app.omnna.features.active_projects.presentation.components.ProjectGanttView
import com.app.omnna.features.active_projects.presentation.components.TaskDetailBottomSheet
import com.app.omnna.features.active_projects.presentation.models.ProjectDetailData
import com.app.omnna.features.active_projects.presentation.models.TaskWithDates
import com.app.omnna.features.active_projects.presentation.viewmodel.ProjectDetailViewModel

import org.koin.compose.koinInject

/**
 * The view model defaults to the Koin-injected instance, so callers pass one only to override it.
 */
@Composable
fun ProjectDetailScreen(
    paddingValues: PaddingValues,
    projectName: String,
    viewModel: ProjectDetailViewModel = koinInject(),
    onBackClick: () -> Unit
) {
    // Both flows are collected only while the lifecycle is at least STARTED, so updates pause
    // while the screen is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val currentYearMonth by viewModel.currentYearMonth.collectAsStateWithLifecycle()
    // The scroll state is created outside the state switch, so the scroll position is kept if
    // uiState leaves Success and returns.
    val scrollState = rememberScrollState()
    // Null means no sheet is shown. This is plain remember rather than rememberSaveable, so the
    // selection is lost on a configuration change.
    var selectedTask by remember { mutableStateOf<TaskWithDates?>(null) }
    
    // Task detail bottom sheet
    selectedTask?.let { task ->
        TaskDetailBottomSheet(
            task = task,
            onDismiss = { selectedTask = null }
        )
    }

    // The first padding keeps the surface colour out of the caller's insets, and the 12dp padding
    // applied after the background spaces the content inside the coloured area.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.surface)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header icon
        HeaderBackIcon(
            headerText = projectName,
            onBackClick = onBackClick
        )

        // The header sits outside this Box, so it stays fixed while the spinner or error text is
        // centred in the remaining space.
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Copying uiState into a local lets the branches smart-cast it, which a delegated
            // property does not allow. Any other AppState subtype falls to the else branch and
            // draws nothing below the header.
            when(val state = uiState) {
                is AppState.Loading -> {
                    CircularProgressIndicator()
                }
                is AppState.Error -> {
                    Text(
                        text = state.error,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 22.sp,
                        letterSpacing = 0.8.sp,
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
                is AppState.Success -> {
                    // Only this success content scrolls, so the calendar and the Gantt chart
                    // together can be taller than the screen.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(scrollState),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Project detail UI
                        state.data.projectDetail?.let { project ->
                            ProjectDetailUI(project)
                        }

                        // Calendar view with tasks
                        ProjectCalendarView(
                            yearMonth = currentYearMonth,
                            tasks = state.data.tasksWithDates,
                            taskSlots = state.data.calendarTaskSlots,
                            tasksPerDay = state.data.tasksPerDay,
                            onNavigatePrevious = { viewModel.navigateToPreviousMonth() },
                            onNavigateNext = { viewModel.navigateToNextMonth() }
                        )

                        // Gantt view
                        ProjectGanttView(
                            tasks = state.data.tasksWithDates,
                            ganttData = state.data.ganttData,
                            onTaskClick = { task -> selectedTask = task }
                        )
                    }
                }
                else -> {}
            }
        }
    }
}
