package com.app.omnna.core.data.utils

import com.app.omnna.core.data.dto.ApiResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/**
 * Settings of the Json that decodes a reply's data into the call's DTO.
 */
val verifyBasicDataJson: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
}

/**
 * Decodes the data of the reply's first service into T.
 */
inline fun <reified T> verifyBasicData(apiResponse: ApiResponse): T =
    Json(builderAction = verifyBasicDataJson)
        .decodeFromString<T>(apiResponse.services[0].response.data!!.toString())
