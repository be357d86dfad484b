/*
 * Carries no fields, so the update request sends empty params.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object UpdateProjectTaskParam
