package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.Serializable

/**
 * No SerialName: the create call encodes with the snake_case naming strategy.
 */
@Serializable
data class CreateTaskIdentifier(
    val name: String,
    val notes: String,
    val priority: String,
    val startTime: String,
    val endTime: String,
    val tags: List<String>,
    val color: String,
    val miles: String,
    val milesFrom: String,
    val duration: String
)
