/*
 * Defines a serializable singleton with no properties, so encoding it writes no fields.
 */
package com.app.omnna.features.auth.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object AuthRequestParam
