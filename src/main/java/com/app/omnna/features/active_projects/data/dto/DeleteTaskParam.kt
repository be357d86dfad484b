/*
 * Serializable singleton with no properties; encoding it carries no values at all.
 */
package com.app.omnna.features.active_projects.data.dto

import kotlinx.serialization.Serializable

@Serializable
object DeleteTaskParam
