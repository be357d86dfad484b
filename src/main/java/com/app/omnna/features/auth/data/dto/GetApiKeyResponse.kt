/*
 * Serializable API key payload with a nullable id, an apikey string and a string list.
 */
package com.app.omnna.features.auth.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class GetApiKeyResponse(
    val id: String?,
    val apikey: String,
    val data: List<String>
)
