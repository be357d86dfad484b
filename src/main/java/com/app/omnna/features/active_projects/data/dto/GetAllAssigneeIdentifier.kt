/*
 * Serializable data object without properties; being a data object, its toString prints its name.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object GetAllAssigneeIdentifier
