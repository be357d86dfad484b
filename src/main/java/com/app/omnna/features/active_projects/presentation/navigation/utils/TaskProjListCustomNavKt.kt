@file:JvmName("TaskProjListCustomNavKt")

package com.app.omnna.features.active_projects.presentation.navigation.utils

import com.app.omnna.features.active_projects.domain.model.ActiveProject

/**
 * The nav flag is inverted: showAllTasks is true when isAssignedUser is false.
 */
internal fun ActiveProject.toActProjectNav() = ActProjectNav(
    projectId = this.projectId,
    jobId = this.projectJobId,
    jobName = this.projectJobName,
    showAllTasks = this.isAssignedUser.not()
)
