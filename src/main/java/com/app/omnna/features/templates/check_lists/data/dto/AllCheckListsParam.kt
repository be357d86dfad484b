/*
 * Serializable singleton with no fields, which kotlinx encodes as an empty object.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object AllCheckListsParam
