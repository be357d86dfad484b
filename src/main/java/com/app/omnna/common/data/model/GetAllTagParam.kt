/*
 * Field-less serializable singleton, which kotlinx JSON encodes as an empty object.
 */
package com.app.omnna.common.data.model

import kotlinx.serialization.Serializable

@Serializable
data object GetAllTagParam
