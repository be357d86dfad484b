/*
 * Turns task-detail and attachment DTOs into domain models and adds display colors and icons. The
 * detail mapping runs every attachment through the attachment mapping. It looks up the task's
 * color in taskColorList by matching the DTO text against each pair's second element, which gives
 * null when nothing matches. The raw text is kept in colorText so the create and update mappings
 * can send it back unchanged. Priority is matched case-insensitively against its original value,
 * so an empty priority shows "Not defined" in grey.
 */
package com.app.omnna.features.templates.tasks.domain.mappers

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.TextSnippet
import androidx.compose.material.icons.rounded.AttachFile
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.PictureAsPdf
import androidx.compose.material.icons.rounded.TableChart
import androidx.compose.material.icons.rounded.TableView
import com.app.omnna.common.data.model.TaskAttachmentDto
import com.app.omnna.common.doamin.model.TaskAttachmentDetail
import com.app.omnna.common.presentation.components.taskColorList
import com.app.omnna.features.templates.tasks.data.dto.AllTaskDetailDto
import com.app.omnna.features.templates.tasks.domain.model.AllTaskDetail
import com.app.omnna.theme.uiBlue
import com.app.omnna.theme.uiGreen
import com.app.omnna.theme.uiGrey
import com.app.omnna.theme.uiOrange
import com.app.omnna.theme.uiRed
import com.app.omnna.theme.uiYellow

/**
 * Empty priority, start, end and duration get display placeholders; toUpdateTaskDetailIdentifier
 * turns them back into blanks.
 */
fun AllTaskDetailDto.toAllTaskDetail() = AllTaskDetail(
    taskId = taskId,
    name = name,
    notes = notes,
    priority = priority.ifEmpty { "Not defined" },
    startTime = startTime.ifEmpty { "00-00-0000" },
    endTime = endTime.ifEmpty { "00-00-0000" },
    tags = tags,
    color = taskColorList.find { it.second == color }?.first,
    colorText = color,
    miles = miles,
    milesFrom = milesFrom,
    duration = duration.ifEmpty { "0" },
    attachments = attachments.map { it.toTaskAttachmentDetail() },
    priorityColor = when (priority.lowercase()) {
        "high" -> uiOrange
        "medium" -> uiYellow
        "low" -> uiGreen
        "top" -> uiRed
        else -> uiGrey
    }
)

/**
 * fileCategory is lowercased before each match, so "PDF" and "pdf" both get red and the PDF icon.
 * "text" has its own icon but no color of its own, so it shows grey. Any other category, including
 * empty, gets grey and the generic attach-file icon.
 */
fun TaskAttachmentDto.toTaskAttachmentDetail() = TaskAttachmentDetail(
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
        "word" -> uiBlue
        "excel" -> uiGreen
        "pdf" -> uiRed
        "csv" -> uiYellow
        else -> uiGrey
    },
    categoryIcon = when (fileCategory.lowercase()) {
        "word" -> Icons.Rounded.Description
        "excel" -> Icons.Rounded.TableChart
        "pdf" -> Icons.Rounded.PictureAsPdf
        "csv" -> Icons.Rounded.TableView
        "text" -> Icons.AutoMirrored.Rounded.TextSnippet
        else -> Icons.Rounded.AttachFile
    }
)
