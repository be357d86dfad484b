/*
 * Pairs a list of ProjTaskListItem entries with a total that is typed as a String rather than a
 * number.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class ProjTaskListResponseData(
    val total: String,
    val data: List<ProjTaskListItem>
)
