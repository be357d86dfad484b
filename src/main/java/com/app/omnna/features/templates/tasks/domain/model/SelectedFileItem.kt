/*
 * Bundles a selected file with its title, description, tag, file name and an AppState status.
 */
package com.app.omnna.features.templates.tasks.domain.model

import com.app.omnna.core.domain.state.AppState

/**
 * Only file and title must be given; the rest default to empty strings or AppState.Idle.
 */
data class SelectedFileItem(
    val file: FileData,
    val title: String,
    val description: String = "",
    val tag: String = "",
    val fileName: String = "",
    val state: AppState<String, String> = AppState.Idle
)
