/*
 * Converts the active-projects list response and its items into domain models, turning the string
 * assignment flag and the total into typed values.
 */
package com.app.omnna.features.active_projects.domain.mappers

import com.app.omnna.features.active_projects.data.dto.ActProjProjectItem
import com.app.omnna.features.active_projects.data.dto.ActProjResponseData
import com.app.omnna.features.active_projects.domain.model.ActiveProject
import com.app.omnna.features.active_projects.domain.model.ProjectList

/**
 * isAssignedUser is true only for the exact string "1"; any other value, such as "0" or "true",
 * gives false.
 */
fun ActProjProjectItem.toProject(): ActiveProject {
    return ActiveProject(
        projectJobName = jobName,
        projectJobId = jobId,
        projectName = name,
        projectId = projectId,
        isAssignedUser = this.isAssignedUser == "1"
    )
}

/**
 * Items keep the order of data, and total is converted with toInt().
 */
fun ActProjResponseData.toProjectList(): ProjectList{
    return ProjectList(
        total = total.toInt(),
        activeProjects = data.map { it.toProject() }
    )
}
