/*
 * Serializable wrapper that nests one required Response under the response key.
 */
package com.app.omnna.core.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class Service(
    val response: Response
)
