/*
 * Shows a screen for creating or updating a task, driven by two state flows on the view model: one
 * holds the loaded task detail, the other the result of saving it. The detail state picks what is
 * drawn: the header and form on success, centred error text on error, a spinner while loading, and
 * nothing for any other state. The update state draws nothing itself; it only calls
 * onUpdateSuccess once it becomes Success.
 */
package com.app.omnna.features.templates.tasks.presentation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.templates.tasks.presentation.components.AllTaskDetailEditUi
import com.app.omnna.features.templates.tasks.presentation.viewmodel.AllTaskDetailEditViewModel

/**
 * The same view model instance is passed on to AllTaskDetailEditUi, so this screen and the form
 * read one shared object.
 */
@Composable
fun AllTaskDetailEditScreen(
    paddingValues: PaddingValues,
    allTaskDetailEditViewModel: AllTaskDetailEditViewModel,
    onUpdateSuccess: () -> Unit,
    onBackClick: () -> Unit,
) {
    // collect task detail and update states from ViewModel
    val taskDetailState by allTaskDetailEditViewModel.taskDetailState.collectAsStateWithLifecycle()
    // With collectAsStateWithLifecycle, both flows are collected only while the lifecycle is at
    // least STARTED, so values emitted while the screen is stopped are not seen until it restarts.
    val taskUpdateState by allTaskDetailEditViewModel.taskUpdateState.collectAsStateWithLifecycle()

    // Keyed on the update state, the effect restarts only when that value changes. For example,
    // going from Loading to Success calls onUpdateSuccess once, while a recomposition with an
    // unchanged Success does not call it again.
    LaunchedEffect(taskUpdateState) {
        if (taskUpdateState is AppState.Success) {
            onUpdateSuccess()
        }
    }
    // Main Column for header and task detail content
    Column(
        modifier = Modifier.padding(paddingValues).fillMaxSize().background(color = MaterialTheme.colorScheme.surface).padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Binding the delegated property to a local val lets the branches smart-cast it and read
        // state.data or state.error.
        when (val state = taskDetailState) {
            is AppState.Success -> {
                // show screen title dynamically based on update or create task
                HeaderBackIcon(
                    headerText = if(state.data.taskId.isEmpty()) "Create Task" else "Update Task",
                    onBackClick = onBackClick
                )
                // The form sits below the header in the same Column. An empty taskId in the loaded
                // data is what selects the Create Task title.
                AllTaskDetailEditUi(taskDetailViewModel = allTaskDetailEditViewModel)
            }

            is AppState.Error -> {
                // Show error message
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // Shown as given, centred in the full area; the header and back icon are not
                    // drawn in this state, so onBackClick is not reachable from here.
                    // Handle error message display
                    Text(
                        text = state.error,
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
                // show loading indicator
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // With no progress value given, the indicator is indeterminate.
                    CircularProgressIndicator()
                }
            }

            else -> {
                // Nothing is shown for other states
            }
        }
    }

}
