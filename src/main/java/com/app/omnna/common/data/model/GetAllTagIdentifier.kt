/*
 * Field-less serializable singleton; being a data object gives readable toString.
 */
package com.app.omnna.common.data.model

import kotlinx.serialization.Serializable

@Serializable
data object GetAllTagIdentifier
