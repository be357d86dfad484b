/*
 * One page of task summaries, with the total carried as a string.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class AllTasksResponseData(
    val total: String,
    val data: List<AllTasksItemDto>
)
