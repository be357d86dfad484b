/*
 * Serializable singleton with no properties, so its encoded form carries no fields.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object CreateCheckListParam
