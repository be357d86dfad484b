/*
 * Carries text filters, a master account, a show_all flag and offset/limit paging values,
 * serialized with kotlinx.serialization.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * showAll is a String rather than a Boolean, so it is written as a JSON string; offset and limit
 * have no defaults, so every caller must supply them.
 */
@Serializable
data class ActProjRequestIdentifier(
    @SerialName("project_name")
    val projectName: String,
    @SerialName("job_name")
    val jobName: String,
    val street: String,
    @SerialName("master_account")
    val masterAccount: String,
    @SerialName("show_all")
    val showAll: String,
    val offset: Int,
    val limit: Int
)
