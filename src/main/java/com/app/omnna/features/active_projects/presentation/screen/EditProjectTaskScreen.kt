/*
 * Shows a screen for editing or creating a project task, driven by two state streams from the view
 * model. The task-detail state picks what the body shows: an error message, a spinner, or a header
 * plus the edit form. The task-update state is watched on its own, and reaching success hands
 * control back to the caller through onTaskUpdated. Both streams are collected with lifecycle
 * awareness, so collection pauses while the screen is not at least started.
 */
package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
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
import com.app.omnna.features.active_projects.domain.model.TaskDetail
import com.app.omnna.features.active_projects.presentation.components.ProjectTaskDetailEditUi
import com.app.omnna.features.active_projects.presentation.viewmodel.EditProjectTaskViewModel

@Composable
fun EditProjectTaskScreen(
    paddingValues: PaddingValues,
    viewModel: EditProjectTaskViewModel,
    onTaskUpdated: () -> Unit,
    onBackClick: () -> Unit
) {

    val taskDetailState by viewModel.taskDetailState.collectAsStateWithLifecycle()

    val taskUpdateState by viewModel.taskUpdateState.collectAsStateWithLifecycle()

    // Keyed on the update state, so the block reruns each time that state changes; only a Success
    // value triggers the callback, while Loading and Error are ignored here.
    LaunchedEffect(taskUpdateState) {
        if (taskUpdateState is AppState.Success){

            onTaskUpdated()

        }

    }


    // The outer paddingValues is applied before the background, so the surface colour does not
    // cover that inset, while the 12.dp padding sits inside the coloured area.
    Column(Modifier.padding(paddingValues).fillMaxSize().background(MaterialTheme.colorScheme.surface).padding(12.dp)) {

        // Binding the delegated state to a local val lets the branches smart-cast to reach error
        // and data.
        when(val taskDetailResult = taskDetailState){
            is AppState.Error -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center){

                    Text(taskDetailResult.error ,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 0.8.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 22.sp)
                 }
            }
            is AppState.Loading -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center){
                     CircularProgressIndicator()
                 }
            }
            is AppState.Success -> {

                // An empty task id means a new task is being created
                HeaderBackIcon(headerText = if (taskDetailResult.data.taskId.isEmpty()) "Create Task" else "Update Task", onBackClick = onBackClick)

                 // The form receives the view model itself rather than the loaded task data.
                 ProjectTaskDetailEditUi(viewModel)

            }
            else -> {}
        }

    }

}
