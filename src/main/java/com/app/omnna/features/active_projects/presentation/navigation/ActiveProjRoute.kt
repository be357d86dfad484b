/*
 * Defines the active-projects navigation destinations as serializable route types, so each
 * screen's arguments travel as typed fields. Only the project list takes no arguments; the others
 * carry ids or the nav wrapper objects.
 */
package com.app.omnna.features.active_projects.presentation.navigation

import com.app.omnna.features.active_projects.presentation.navigation.utils.ActProjectNav
import com.app.omnna.features.active_projects.presentation.navigation.utils.CheckNav
import com.app.omnna.features.active_projects.presentation.navigation.utils.ProjTaskNav
import kotlinx.serialization.Serializable

sealed class ActiveProjRoute {
    @Serializable data object ProjectListScreen : ActiveProjRoute()
    /**
     * ActProjectNav must itself be serializable for this route to encode.
     */
    @Serializable data class TaskListScreen(val actProjectNav: ActProjectNav) : ActiveProjRoute()
    @Serializable data class TaskDetailScreen(val taskId: String) : ActiveProjRoute()
    @Serializable data class CheckListScreen(val projTaskNav: ProjTaskNav) : ActiveProjRoute()
    @Serializable data class ProjCheckListEditScreen(val taskId: String) : ActiveProjRoute()
    /**
     * The project name travels with the ids.
     */
    @Serializable data class ProjectDetailScreen(val projectId: String, val jobId: String, val projectName:String) : ActiveProjRoute()

    /**
     * All three ids are needed to locate the task to edit.
     */
    @Serializable data class EditProjectTaskScreen(val projectId: String, val jobId: String, val taskId: String) : ActiveProjRoute()

    //check item screen
    @Serializable
    data class SaveCheckItemScreen(
        val checkNav: CheckNav
    ) : ActiveProjRoute()

}
