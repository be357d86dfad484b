/*
 * Serializable search-and-paging request whose fields keep their property names as keys.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class AllTasksIdentifier(
    val searchText: String,
    val offset: Int,
    val limit: Int
)
