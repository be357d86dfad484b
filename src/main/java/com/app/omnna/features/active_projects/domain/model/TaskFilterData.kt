/*
 * Bundles three lists (tags, assignees and task statuses) into one immutable value.
 */
package com.app.omnna.features.active_projects.domain.model

data class TaskFilterData(
    val tags: List<TagItem>,
    val assignees: List<AssigneeItem>,
    val statusList: List<TaskStatus>
)
