/*
 * A closed set of serializable route values: one argument-free list object, plus detail and edit
 * routes that each carry a task id string.
 */
package com.app.omnna.features.templates.tasks.presentation.navigation

import kotlinx.serialization.Serializable

sealed class AllTasksRoute {
    @Serializable
    data object AllTaskListScreen : AllTasksRoute()

    @Serializable
    data class AllTaskDetailScreen(val taskId: String) : AllTasksRoute()

    @Serializable
    data class AllTaskDetailEditScreen(val taskId: String) : AllTasksRoute()
}
