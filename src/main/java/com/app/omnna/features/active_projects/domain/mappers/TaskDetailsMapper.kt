/*
 * Converts the server's task-detail response into the TaskDetail domain model, replacing blank
 * strings with display defaults and deriving colours for the screen. The priority text is
 * lowercased and matched to a theme colour, with anything unrecognised shown as grey. The colour
 * string is looked up by the second element of each taskColorList pair, so an unmatched value
 * leaves color null while colorText keeps the raw string. Only the first before-task is kept, and
 * an empty list gives null. Assignees and attachments go through their own mappers, and the
 * private attachment mapper chooses a colour and a Material icon from the file category.
 */
package com.app.omnna.features.active_projects.domain.mappers

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.TextSnippet
import androidx.compose.material.icons.rounded.AttachFile
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.PictureAsPdf
import androidx.compose.material.icons.rounded.TableChart
import androidx.compose.material.icons.rounded.TableView

import com.app.omnna.common.data.model.AssigneeDto
import com.app.omnna.common.data.model.TaskAttachmentDto
import com.app.omnna.common.doamin.model.TaskAttachmentDetail
import com.app.omnna.common.presentation.components.taskColorList
import com.app.omnna.features.active_projects.data.dto.BeforeTaskDto
import com.app.omnna.features.active_projects.data.dto.GetTaskDetailResponse
import com.app.omnna.features.active_projects.domain.model.BeforeTask
import com.app.omnna.features.active_projects.domain.model.TaskDetail
import com.app.omnna.features.active_projects.domain.model.TaskStatus
import com.app.omnna.theme.uiBlue
import com.app.omnna.theme.uiGreen
import com.app.omnna.theme.uiGrey
import com.app.omnna.theme.uiOrange
import com.app.omnna.theme.uiRed
import com.app.omnna.theme.uiYellow

/**
 * Maps a [GetTaskDetailResponse] DTO to the [TaskDetail] domain model
 * used within the feature layer.
 * @receiver [GetTaskDetailResponse] DTO received from the server
 * @return [TaskDetail]
 */
fun GetTaskDetailResponse.toTaskDetail() = TaskDetail(
    taskId = taskId,
    name = name,
    actualStartDate = actualStartDate.takeIf { it.isNotEmpty() } ?: "00-00-0000",
    actualEndDate = actualEndDate.takeIf { it.isNotEmpty() } ?: "00-00-0000",
    notes = notes,
    soNumber = soNumber,
    poNumber = poNumber,
    beforeTasks = beforeTasks.map(BeforeTaskDto::toBeforeTask).takeIf { it.isNotEmpty() }?.first(),
    startTime = startTime.takeIf { it.isNotEmpty() } ?: "00-00-0000",
    endTime = endTime.takeIf { it.isNotEmpty() } ?: "00-00-0000",
    priority = priority.takeIf { it.isNotEmpty() } ?: "Not defined",
    reminder = reminder,
    colorText = color,
    color = taskColorList.find { it.second == color }?.first,
    tags = tags,
    assignee = assignee.map(AssigneeDto::toAssignee),
    status = TaskStatus.fromStatus(status),
    projectChecklistId = projectChecklistId,
    miles = miles.ifEmpty { "0" },
    milesFrom = milesFrom.ifEmpty { "From Shop" },
    duration = duration.ifEmpty { "0" },
    serviceCall = serviceCall,
    priorityColor = when (priority.lowercase()) {
        "low" -> uiGreen
        "medium" -> uiYellow
        "high" -> uiOrange
        "top" -> uiRed
        else -> uiGrey
    },
    statusColor = when (TaskStatus.fromStatus(status)) {
        // Only COMPLETE maps to green, and every other TaskStatus value falls through to grey.
        // Status is parsed a second time from the same raw string, so it always agrees with the
        // status field above. toProjTask uses the same rule, so a new coloured status needs a
        // branch in both mappers.
        TaskStatus.COMPLETE -> uiGreen
        else -> uiGrey
    },
    attachments = attachments.map(TaskAttachmentDto::toTaskAttachmentDetail)
)

/**
 * Maps a [BeforeTaskDto] DTO to the [BeforeTask] domain model
 * used within the feature layer.
 * @receiver [BeforeTaskDto] DTO received from the server
 * @return [BeforeTask]
 */
private fun BeforeTaskDto.toBeforeTask() = BeforeTask(
    beforeTaskId = beforeTaskId,
    beforeTaskName = beforeTaskName
)

/**
 * fileCategory is lowercased before both lookups, so "PDF" and "pdf" give the same result. The two
 * tables differ: "text" has its own icon but keeps the grey colour. For example, "Excel" gives
 * uiGreen with TableChart. An unlisted category gives grey with the attach-file icon.
 */
private fun TaskAttachmentDto.toTaskAttachmentDetail() = TaskAttachmentDetail(
    id = id,
    title = title,
    description = description,
    fileName = fileName,
    fileUrl = fileUrl,
    fileCategory = fileCategory,
    tag = tag,
    uploadedBy = uploadedBy,
    uploadedDate = uploadedDate,
    categoryColor = when (fileCategory.lowercase()) {
        "pdf" -> uiRed
        "word" -> uiBlue
        "excel" -> uiGreen
        "csv" -> uiYellow
        else -> uiGrey
    },
    categoryIcon = when (fileCategory.lowercase()) {
        "pdf" -> Icons.Rounded.PictureAsPdf
        "word" -> Icons.Rounded.Description
        "excel" -> Icons.Rounded.TableChart
        "csv" -> Icons.Rounded.TableView
        "text" -> Icons.AutoMirrored.Rounded.TextSnippet
        else -> Icons.Rounded.AttachFile
    }
    )
