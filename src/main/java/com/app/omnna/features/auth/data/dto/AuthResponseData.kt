/*
 * Models the authenticate response for kotlinx.serialization; SerialName maps the lowercase JSON
 * keys onto camelCase properties, and nested user and company records decode alongside the token
 * and settings.
 */
package com.app.omnna.features.auth.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The user's record that user/authenticate answers.
 */
@Serializable
data class AuthResponseData(
    val token: String,
    val userid: String,
    val role: String,
    @SerialName("isadmin") val isAdmin: String,
    val currency: String,
    @SerialName("dateformat") val dateFormat: String,
    val location: String,
    @SerialName("locationid") val locationId: String,
    val user: AuthResponseUser,
    val company: AuthResponseCompany
)

/**
 * The response's user part; all four fields are required, so a missing key fails decoding.
 */
@Serializable
data class AuthResponseUser(
    @SerialName("username") val userName: String,
    @SerialName("firstname") val firstName: String,
    @SerialName("lastname") val lastName: String,
    val email: String
)
