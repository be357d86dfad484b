/*
 * Pairs a job and a project, each by name and id, plus an assignment flag.
 */
package com.app.omnna.features.active_projects.domain.model

data class ActiveProject(
    val projectJobName: String,
    val projectJobId: String,
    val projectName: String,
    val projectId: String,
    val isAssignedUser: Boolean
)
