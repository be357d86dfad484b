/*
 * Serializable singleton with no properties, so it carries no values when encoded.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
object CreateProjectTaskParam
