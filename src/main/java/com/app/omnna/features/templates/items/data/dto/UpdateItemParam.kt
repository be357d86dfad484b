/*
 * Serializable singleton with no state, so every use is the same object and encodes as an empty
 * JSON object.
 */
package com.app.omnna.features.templates.items.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object UpdateItemParam
