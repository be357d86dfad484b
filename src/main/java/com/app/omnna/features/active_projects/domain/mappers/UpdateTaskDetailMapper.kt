package com.app.omnna.features.active_projects.domain.mappers

import com.app.omnna.features.active_projects.data.dto.UpdateProjectTaskIdentifier
import com.app.omnna.features.active_projects.domain.model.TaskDetail

/**
 * An absent before-task is sent as an empty id, and assignees are reduced to their ids.
 * The "Not defined" priority and "0" duration that toTaskDetail shows for blanks go back as those
 * blanks; the dates come from the edit screen, which sets its own default.
 */
fun TaskDetail.toUpdateTaskIdentifier(projectId: String) = UpdateProjectTaskIdentifier(
    taskId = taskId,
    projectId = projectId,
    name = name,
    notes = notes,
    color = colorText,
    priority = priority.takeUnless { it == "Not defined" }.orEmpty(),
    tags = tags,
    milesFrom = milesFrom,
    miles = miles,
    duration = duration.takeUnless { it == "0" }.orEmpty(),
    beforeTaskId = beforeTasks?.beforeTaskId ?: "",
    startTime = startTime,
    endTime = endTime,
    assignees = assignee.map { it.id }
)
