/*
 * Serializable holder for one save-check outcome, stored as a string rather than a boolean.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class SaveProjCheckResponseData(
    val isSaveSuccess: String
)
