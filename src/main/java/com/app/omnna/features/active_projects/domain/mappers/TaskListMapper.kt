package com.app.omnna.features.active_projects.domain.mappers

import com.app.omnna.common.data.model.AssigneeDto
import com.app.omnna.common.presentation.components.taskColorList
import com.app.omnna.features.active_projects.data.dto.ProjTaskListItem
import com.app.omnna.features.active_projects.data.dto.ProjTaskListResponseData
import com.app.omnna.features.active_projects.domain.model.ProjTaskItem
import com.app.omnna.features.active_projects.domain.model.ProjTaskList
import com.app.omnna.features.active_projects.domain.model.TaskStatus
import com.app.omnna.theme.uiGreen
import com.app.omnna.theme.uiGrey

/**
 * total is parsed with toInt, so a non-numeric or out-of-range value throws NumberFormatException
 * and fails the whole mapping.
 */
fun ProjTaskListResponseData.toProjTaskList() = ProjTaskList(
    total = total.toInt(),
    projTaskItems = data.map(ProjTaskListItem::toProjTask)
)

/**
 * isAssignedUser is true only for the exact string "1". color is null when the colour string
 * matches no entry's second value in taskColorList.
 */
fun ProjTaskListItem.toProjTask() = ProjTaskItem(
    projectChecklistId = projectChecklistId,
    name = name,
    tag = tag,
    taskId = taskId,
    assignee = assignee.map(AssigneeDto::toAssignee),
    status = TaskStatus.fromStatus(status),
    statusColor = when (TaskStatus.fromStatus(status)) {
        TaskStatus.COMPLETE -> uiGreen
        else -> uiGrey
    },
    color = taskColorList.find { it.second == color }?.first,
    startDate = startTime,
    endDate = endTime,
    actualStartDate = actualStartDate,
    actualEndDate = actualEndDate,
    isAssignedUser = isAssignedUser == "1"
)

/**
 * Turns month-day-year into year-month-day, padding month and day to two digits: "3-7-2024"
 * becomes "2024-03-07". Input that does not split into exactly three dash-separated parts is
 * returned unchanged.
 */
private fun convertDateFormat(date: String): String {
    val parts = date.split("-")
    if (parts.size != 3) return date  // Return as-is if invalid format

    return when {
        parts[2].length == 4 -> "${parts[2]}-${parts[0].padStart(2, '0')}-${parts[1].padStart(2, '0')}"  // MM-DD-YYYY → YYYY-MM-DD
        // A four-digit first part is taken to mean the date is already year-first, so it is
        // returned as is.
        parts[0].length == 4 -> date  // Already YYYY-MM-DD, no change
        else -> date  // Unknown format, return as-is
    }
}
