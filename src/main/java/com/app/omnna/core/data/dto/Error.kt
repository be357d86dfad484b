/*
 * Holds a required code and message, serialized with kotlinx.serialization.
 */
package com.app.omnna.core.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class Error(
    val code: String,
    val message: String,
)
