/*
 * Serializable singleton with no fields, so it encodes as an empty JSON object.
 */
package com.app.omnna.features.templates.items.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object DeleteItemParam
