package com.app.omnna.features.active_projects.domain.mappers

import com.app.omnna.features.active_projects.data.dto.UpdateProjectTaskIdentifier
import com.app.omnna.features.active_projects.domain.model.TaskDetail

/**
 * An absent before-task is sent as an empty id, and assignees are reduced to their ids.
 * Placeholder defaults filled in by toTaskDetail, such as "00-00-0000", are sent back unchanged.
 */
fun TaskDetail.toUpdateTaskIdentifier(projectId: String) = UpdateProjectTaskIdentifier(
    taskId = taskId,
    projectId = projectId,
    name = name,
    notes = notes,
    color = colorText,
    priority = priority,
    tags = tags,
    milesFrom = milesFrom,
    miles = miles,
    duration = duration,
    beforeTaskId = beforeTasks?.beforeTaskId ?: "",
    startTime = startTime,
    endTime = endTime,
    assignees = assignee.map { it.id }
)
