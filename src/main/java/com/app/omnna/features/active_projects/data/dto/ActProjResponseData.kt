/*
 * Wraps the list of ActProjProjectItem entries with a total, which arrives as a string.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class ActProjResponseData(
    val total: String,
    val data: List<ActProjProjectItem>
)
