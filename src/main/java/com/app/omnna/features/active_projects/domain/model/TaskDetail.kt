/*
 * Holds one task's details as an immutable value, mixing plain text fields with nullable Compose
 * colors, tag names, assignees and attachments.
 */
package com.app.omnna.features.active_projects.domain.model

import androidx.compose.ui.graphics.Color
import com.app.omnna.common.doamin.model.Assignee
import com.app.omnna.common.doamin.model.TaskAttachmentDetail

/**
 * Every property has a default, so TaskDetail() with no arguments yields empty strings, empty
 * lists, null colors and beforeTasks, and status NOT_STARTED; copy() can then set fields one at a
 * time.
 */
data class TaskDetail(
    val taskId: String = "",
    val name: String = "",
    val actualStartDate: String = "",
    val actualEndDate: String = "",
    val notes: String = "",
    val soNumber: String = "",
    val poNumber: String = "",
    val beforeTasks: BeforeTask? = null,
    val startTime: String = "",
    val endTime: String = "",
    val priority: String = "",
    val reminder: String = "",
    val colorText: String = "",
    val color: Color? = null,
    val tags: List<String> = emptyList(),
    val assignee: List<Assignee> = emptyList(),
    val status: TaskStatus = TaskStatus.NOT_STARTED,
    val projectChecklistId: String = "",
    val miles: String = "",
    val milesFrom: String = "",
    val duration: String = "",
    val serviceCall: String = "",
    val priorityColor: Color? = null,
    val statusColor: Color? = null,
    val attachments:List<TaskAttachmentDetail> = emptyList()
)
