/*
 * Serializable data object with no fields, so it encodes with no properties.
 */
package com.app.omnna.features.templates.items.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object CreateItemParam
