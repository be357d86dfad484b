/*
 * Serializable top-level response that pairs an authentication block with a list of services.
 */
package com.app.omnna.core.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse(
    val authenticate: Authenticate,
    val services: List<Service>
)
