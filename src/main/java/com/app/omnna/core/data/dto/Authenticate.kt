/*
 * Authentication block of a response; the JSON key apikey maps to apiKey.
 */
package com.app.omnna.core.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing error field decodes as null.
 */
@Serializable
data class Authenticate(
    @SerialName("apikey")
    val apiKey: String,
    val status: String,
    val error: Error? = null
)
