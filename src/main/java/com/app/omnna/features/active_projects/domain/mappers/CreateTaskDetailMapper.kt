/*
 * Builds the create-task request from a domain TaskDetail plus the project and job ids that the
 * caller supplies. Fields are renamed to the request's names, and each attachment is copied into a
 * TaskAttachmentDto.
 */
package com.app.omnna.features.active_projects.domain.mappers

import com.app.omnna.features.active_projects.data.dto.CreateProjectTaskIdentifier
import com.app.omnna.common.data.model.TaskAttachmentDto
import com.app.omnna.features.active_projects.domain.model.TaskDetail

/**
 * A missing beforeTasks link is sent as an empty string instead of null. Assignees are reduced to
 * their ids only.
 */
fun TaskDetail.toCreateTaskIdentifier(projectId: String, jobId: String): CreateProjectTaskIdentifier{
    // startTime, endTime and duration are passed unchanged as startDateTime, endDateTime and
    // durationHour. Tags and the assignee id list keep their input order.
    return CreateProjectTaskIdentifier(
        projectId = projectId,
        jobId = jobId,
        taskName = name,
        beforeTaskId = beforeTasks?.beforeTaskId ?: "",
        notes = notes,
        colorText = colorText,
        priority = priority,
        startDateTime = startTime,
        endDateTime = endTime,
        tags = tags,
        milesFrom = milesFrom,
        miles = miles,
        durationHour = duration,
        assignedTo = assignee.map { it.id },
        attachments = attachments.map {
            // Every attachment field is copied one to one, so the count and order of attachments
            // match the task's list.
            TaskAttachmentDto(
                id = it.id,
                title = it.title,
                description = it.description,
                fileName = it.fileName,
                fileUrl = it.fileUrl,
                fileCategory = it.fileCategory,
                uploadedBy = it.uploadedBy,
                uploadedDate = it.uploadedDate,
                tag = it.tag
            )
        }
    )
}
