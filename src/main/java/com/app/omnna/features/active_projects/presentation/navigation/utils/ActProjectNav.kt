/*
 * Serializable data carrying job and project identifiers and a flag for showing all tasks.
 */
package com.app.omnna.features.active_projects.presentation.navigation.utils

import kotlinx.serialization.Serializable

@Serializable
data class ActProjectNav(
    val jobName: String,
    val jobId: String,
    val projectId: String,
    val showAllTasks: Boolean,
)
