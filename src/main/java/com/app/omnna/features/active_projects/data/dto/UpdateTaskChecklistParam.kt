/*
 * A serializable singleton with no fields, so it encodes as an empty object.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object UpdateTaskChecklistParam
