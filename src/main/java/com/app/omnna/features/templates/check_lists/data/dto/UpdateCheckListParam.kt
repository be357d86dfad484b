/*
 * Declares a serializable singleton with no fields, named as the checklist-update parameter.
 */
package com.app.omnna.features.templates.check_lists.data.dto

import kotlinx.serialization.Serializable

@Serializable
data object UpdateCheckListParam
