package com.app.omnna.core.data.dto

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/**
 * Settings of the Json that encodes the request envelope; defaults are written, so an empty
 * params object still goes out as {}.
 */
val createBaseModelJson: JsonBuilder.() -> Unit = {
    encodeDefaults = true
}

/**
 * The envelope as the string sent in the form field "data".
 */
inline fun <reified T, reified E> createBaseModel(model: BaseModel<T, E>): String =
    Json(builderAction = createBaseModelJson).encodeToString(model)
