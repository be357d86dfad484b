/*
 * Turns the project-roles response into a ProjectDetail, copying the five role fields unchanged.
 */
package com.app.omnna.features.active_projects.domain.mappers

import com.app.omnna.features.active_projects.data.dto.GetProjectRolesResponse
import com.app.omnna.features.active_projects.domain.model.ProjectDetail

fun GetProjectRolesResponse.toProjectDetail(): ProjectDetail {
    return ProjectDetail(
        siteSuperintendent = siteSuperintendent,
        projectScheduler = projectScheduler,
        projectManager = projectManager,
        accountManager = accountManager,
        serviceCoordinator = serviceCoordinator
    )
}
