/*
 * Carries search text with offset and limit values as one serializable object.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class AllCheckListsIdentifier(
    val searchText:String,
    val offset:Int,
    val limit:Int
)
