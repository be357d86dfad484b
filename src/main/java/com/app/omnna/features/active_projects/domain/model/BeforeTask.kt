/*
 * Holds one before-task as a pair of id and name strings.
 */
package com.app.omnna.features.active_projects.domain.model

data class BeforeTask(
    val beforeTaskId: String,
    val beforeTaskName: String,
)
