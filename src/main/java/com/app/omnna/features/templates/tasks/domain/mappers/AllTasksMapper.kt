/*
 * Maps a task-list response into an AllTasksList page for display. It uses the same placeholders
 * and taskColorList lookup as the detail mapping.
 */
package com.app.omnna.features.templates.tasks.domain.mappers

import com.app.omnna.common.presentation.components.taskColorList
import com.app.omnna.features.templates.tasks.data.dto.AllTasksItemDto
import com.app.omnna.features.templates.tasks.data.dto.AllTasksResponseData
import com.app.omnna.features.templates.tasks.domain.model.AllTaskItem
import com.app.omnna.features.templates.tasks.domain.model.AllTasksList
import com.app.omnna.theme.uiGreen
import com.app.omnna.theme.uiGrey
import com.app.omnna.theme.uiOrange
import com.app.omnna.theme.uiRed
import com.app.omnna.theme.uiYellow

/**
 * total is converted with toInt, and each entry of data is mapped in order through toAllTaskItem.
 */
fun AllTasksResponseData.toAllTasks() = AllTasksList(
    total = total.toInt(), tasks = data.map { it.toAllTaskItem() }
)

/**
 * priorityStyle uses the detail mapping's priority colors at 0.7 alpha. The color is chosen from
 * the raw priority, so an empty priority gets translucent grey while its text reads "Not defined".
 */
fun AllTasksItemDto.toAllTaskItem() = AllTaskItem(
    taskId = taskId,
    name = name,
    notes = notes,
    priority = priority.ifEmpty { "Not defined" },
    startTime = startTime.ifEmpty { "00-00-0000" },
    endTime = endTime.ifEmpty { "00-00-0000" },
    color = taskColorList.find { it.second == color }?.first,
    tags = tags,
    priorityStyle = when (priority.lowercase()) {
        "high" -> uiOrange.copy(alpha = .7f)
        "medium" -> uiYellow.copy(alpha = .7f)
        "low" -> uiGreen.copy(alpha = .7f)
        "top" -> uiRed.copy(alpha = .7f)
        else -> uiGrey.copy(alpha = .7f)
    }
)
