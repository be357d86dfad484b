package com.app.omnna.features.active_projects.domain.mappers

import com.app.omnna.features.active_projects.data.dto.AssigneeResponseItem
import com.app.omnna.features.active_projects.data.dto.TagResponseItem
import com.app.omnna.features.active_projects.data.dto.TaskFilterResponse
import com.app.omnna.features.active_projects.domain.model.AssigneeItem
import com.app.omnna.features.active_projects.domain.model.TagItem
import com.app.omnna.features.active_projects.domain.model.TaskFilterData
import com.app.omnna.features.active_projects.domain.model.TaskStatus

/**
 * Maps a [TaskFilterResponse] DTO to the [TaskFilterData] domain model
 * used within the feature layer.
 * @receiver [TaskFilterResponse] DTO received from the server
 * @return [TaskFilterData]
 */
fun TaskFilterResponse.toTaskFilterData() = TaskFilterData(
    tags = tags.map(TagResponseItem::toTagItem),
    assignees = assignees.map(AssigneeResponseItem::toAssigneeItem),
    statusList = statusList.map(TaskStatus::fromStatus)
)

/**
 * Maps a [TagResponseItem] DTO to the [TagItem] domain model
 * used within the feature layer.
 * @receiver [TagResponseItem] DTO received from the server
 * @return [TagItem]
 */
fun TagResponseItem.toTagItem() = TagItem(
    tagName = tagName,
    tagId = tagId
)

/**
 * Maps a [AssigneeResponseItem] DTO to the [AssigneeItem] domain model
 * used within the feature layer.
 * @receiver [AssigneeResponseItem] DTO received from the server
 * @return [AssigneeItem]
 */
fun AssigneeResponseItem.toAssigneeItem() = AssigneeItem(
    assigneeId = assigneeId,
    assigneeName = assigneeName
)
