/*
 * Declares a serializable singleton that carries no properties, so every use shares one instance.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object SaveProjCheckParam
