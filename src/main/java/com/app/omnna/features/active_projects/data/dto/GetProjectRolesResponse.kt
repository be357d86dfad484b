/*
 * Models the project roles response, mapping snake_case JSON keys to camelCase properties.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetProjectRolesResponse(
    val success: String,
    @SerialName("site_superintendent")
    val siteSuperintendent: String,
    @SerialName("project_scheduler")
    val projectScheduler: String,
    @SerialName("project_manager")
    val projectManager: String,
    @SerialName("account_manager")
    val accountManager: String,
    @SerialName("service_coordinator")
    val serviceCoordinator: String
)
