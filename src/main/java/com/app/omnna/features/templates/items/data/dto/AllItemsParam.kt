/*
 * A serializable singleton with no fields, which encodes as an empty object.
 */
package com.app.omnna.features.templates.items.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object AllItemsParam
