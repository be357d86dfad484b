/*
 * Serializable payload that pairs authentication fields with a list of service calls, where T and
 * E set each call's identifier and params types.
 */
package com.app.omnna.core.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BaseModel<T,E> (
    val authenticate : Authenticate,
    val services :List<Service<T,E>>
){
    /**
     * In JSON, currentUser is read and written under the key current_user.
     */
    @Serializable
    data class Authenticate(
        val apikey: String,
        val token: String,
        @SerialName("current_user")
        val currentUser: String
    )

    @Serializable
    data class Service<T,E>(
        val call: String,
        val identifier: T,
        val params: E
    )
}
