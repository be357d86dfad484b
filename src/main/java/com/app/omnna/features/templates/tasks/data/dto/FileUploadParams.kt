/*
 * A serializable singleton with no fields, so every reference is the same object.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object FileUploadParams
