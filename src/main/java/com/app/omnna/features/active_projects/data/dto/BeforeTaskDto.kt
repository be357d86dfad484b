/*
 * Pairs a before-task's id and name, both strings read from the JSON keys before_taskid and
 * before_taskname.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BeforeTaskDto(
    @SerialName("before_taskid")
    val beforeTaskId: String,

    @SerialName("before_taskname")
    val beforeTaskName: String
)
