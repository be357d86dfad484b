package com.app.omnna.features.templates.tasks.domain.mappers

import com.app.omnna.features.templates.tasks.data.dto.UpdateTaskDetailIdentifier
import com.app.omnna.features.templates.tasks.domain.model.AllTaskDetail

/**
 * Sends every field back, including placeholders such as "Not defined" if the user left them
 * unchanged.
 */
fun AllTaskDetail.toUpdateTaskDetailIdentifier() = UpdateTaskDetailIdentifier(
    taskId = taskId,
    name = name,
    notes = notes,
    priority = priority,
    startTime = startTime,
    endTime = endTime,
    tags = tags,
    color = colorText,
    miles = miles,
    milesFrom = milesFrom,
    duration = duration,
)
