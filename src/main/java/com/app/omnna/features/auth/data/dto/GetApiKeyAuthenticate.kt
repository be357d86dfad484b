/*
 * Serializable wrapper for the authentication status string nested in GetApiKeyApiResponse.
 */
package com.app.omnna.features.auth.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class GetApiKeyAuthenticate(
    val status: String
)
