/*
 * Holds four company string fields decoded from serialized data, two under lowercase keys.
 */
package com.app.omnna.features.auth.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default or is nullable, so decoding fails when any key is missing.
 */
@Serializable
data class AuthResponseCompany(
    @SerialName("coshnam") val coshNam: String,
    val website: String,
    @SerialName("organizationname") val organizationName: String,
    val tagline: String
)
