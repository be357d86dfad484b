/*
 * Pairs a count with a list of task summaries.
 */
package com.app.omnna.features.templates.tasks.domain.model

/**
 * Nothing ties total to tasks.size.
 */
data class AllTasksList(
    val total: Int,
    val tasks: List<AllTaskItem>
)
