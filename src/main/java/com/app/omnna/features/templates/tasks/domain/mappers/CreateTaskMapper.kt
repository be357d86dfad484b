/*
 * Builds the create-task request body from an edited AllTaskDetail.
 */
package com.app.omnna.features.templates.tasks.domain.mappers

import com.app.omnna.features.templates.tasks.data.dto.CreateTaskIdentifier
import com.app.omnna.features.templates.tasks.domain.model.AllTaskDetail

/**
 * No taskId is sent, the color goes as the raw colorText, and every other field is copied as it
 * is.
 */
fun AllTaskDetail.toCreateTaskIdentifier() = CreateTaskIdentifier(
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
