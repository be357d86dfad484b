/*
 * Holds one assignee as an id string and a name string.
 */
package com.app.omnna.features.active_projects.domain.model

data class AssigneeItem(
    val assigneeId: String,
    val assigneeName: String,
)
