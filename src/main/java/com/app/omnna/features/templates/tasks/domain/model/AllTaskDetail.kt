/*
 * Holds the full detail of one task as strings, lists and optional colours, along with its
 * attachments.
 */
package com.app.omnna.features.templates.tasks.domain.model

import androidx.compose.ui.graphics.Color
import com.app.omnna.common.doamin.model.TaskAttachmentDetail

/**
 * Every field has a default, so an empty instance can be built with no arguments, and colours stay
 * null until set.
 */
data class AllTaskDetail(
    val taskId: String = "",
    val name: String = "",
    val notes: String = "",
    val priority: String = "",
    val startTime: String = "",
    val endTime: String = "",
    val tags: List<String> = emptyList(),
    val colorText: String = "",
    val color: Color? = null,
    val miles: String = "",
    val milesFrom: String = "",
    val duration: String = "",
    val attachments: List<TaskAttachmentDetail> = emptyList(),
    val priorityColor: Color? = null
)
