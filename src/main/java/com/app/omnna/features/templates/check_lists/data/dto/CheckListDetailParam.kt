/*
 * A serializable singleton with no properties; in JSON, kotlinx.serialization encodes it as an
 * empty object.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object CheckListDetailParam
