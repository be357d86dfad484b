/*
 * Serializable value holding three identifiers and a name, all strings, so kotlinx.serialization
 * can encode them together.
 */
package com.app.omnna.features.active_projects.presentation.navigation.utils

import kotlinx.serialization.Serializable

@Serializable
data class CheckNav(
    val projectChecklistId : String,
    val taskId: String,
    val checkItemId: String,
    val checkItemName: String
)
