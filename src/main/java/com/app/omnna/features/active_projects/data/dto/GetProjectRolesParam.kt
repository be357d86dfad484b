/*
 * Serializable singleton with no fields, used as the project-roles request parameter.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object GetProjectRolesParam
