/*
 * Serializable response pairing an authentication status with a list of Service entries.
 */
package com.app.omnna.features.auth.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class GetApiKeyApiResponse(
    val authenticate: GetApiKeyAuthenticate,
    val services: List<Service>
)
