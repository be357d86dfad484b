/*
 * Serializable singleton with no fields, serving as the get-all-assignees request parameter.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object GetAllAssigneeParam
