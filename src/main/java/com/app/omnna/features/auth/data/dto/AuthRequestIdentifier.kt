/*
 * Holds a password, username and API type for serialization.
 */
package com.app.omnna.features.auth.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * apiType is encoded and decoded under the key apitype.
 */
@Serializable
data class AuthRequestIdentifier (
    val password:String,
    @SerialName("apitype") val apiType:String,
    val username:String
)
