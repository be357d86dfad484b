/*
 * A serializable singleton with no fields, which kotlinx.serialization encodes as an empty JSON
 * object.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object DeleteCheckListParam
