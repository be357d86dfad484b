/*
 * Serializable marker with no fields; as an object, every reference shares one instance.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object DeleteAllTaskParam
