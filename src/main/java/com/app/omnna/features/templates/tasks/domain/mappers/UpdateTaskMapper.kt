package com.app.omnna.features.templates.tasks.domain.mappers

import com.app.omnna.features.templates.tasks.data.dto.UpdateTaskDetailIdentifier
import com.app.omnna.features.templates.tasks.domain.model.AllTaskDetail

/**
 * Sends every field back; the display placeholders of AllTaskDetailDto.toAllTaskDetail go back as
 * the blanks they stand for.
 */
fun AllTaskDetail.toUpdateTaskDetailIdentifier() = UpdateTaskDetailIdentifier(
    taskId = taskId,
    name = name,
    notes = notes,
    priority = priority.takeUnless { it == "Not defined" }.orEmpty(),
    startTime = startTime.takeUnless { it == "00-00-0000" }.orEmpty(),
    endTime = endTime.takeUnless { it == "00-00-0000" }.orEmpty(),
    tags = tags,
    color = colorText,
    miles = miles,
    milesFrom = milesFrom,
    duration = duration.takeUnless { it == "0" }.orEmpty(),
)
