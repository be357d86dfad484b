/*
 * Pairs a status flag and string-map messages with optional untyped JSON data.
 */
package com.app.omnna.core.data.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class Response(
    val status: Boolean,
    val msg: List<Map<String, String>>,
    val data: JsonElement? = null
)
