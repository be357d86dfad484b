/*
 * Summarises one task for a list entry, with text fields, tags and colours.
 */
package com.app.omnna.features.templates.tasks.domain.model

import androidx.compose.ui.graphics.Color

/**
 * Only color has a default, and priorityStyle must always be given.
 */
data class AllTaskItem(
    val taskId: String,
    val name: String,
    val notes: String,
    val priority: String,
    val startTime: String,
    val endTime: String,
    val color: Color? = null,
    val tags: List<String>,
    val priorityStyle: Color
)
