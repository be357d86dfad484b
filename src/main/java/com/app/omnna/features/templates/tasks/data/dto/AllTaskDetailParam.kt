/*
 * Serializable singleton with no fields, usable where a parameter carries no values.
 */
package com.app.omnna.features.templates.tasks.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object AllTaskDetailParam
