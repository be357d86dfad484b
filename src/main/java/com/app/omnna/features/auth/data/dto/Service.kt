/*
 * Serializable wrapper that holds one GetApiKeyResponse in its response property.
 */
package com.app.omnna.features.auth.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class Service(
    val response: GetApiKeyResponse
)
