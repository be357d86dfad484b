/*
 * Serializable record of a task's name, two ids and showAll flag; no field has a default.
 */
package com.app.omnna.features.active_projects.presentation.navigation.utils

import kotlinx.serialization.Serializable

@Serializable
data class ProjTaskNav(
    val taskName: String,
    val taskId: String,
    val projectChecklistId: String,
    val showAll: Boolean

)
