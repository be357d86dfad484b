/*
 * Single stateless @Serializable instance that encodes as an object with no fields.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object ProjCheckListParam
