/*
 * Carries the data needed to save one checklist item; its completion flag is a String, not a
 * Boolean.
 */
package com.app.omnna.features.active_projects.domain.model

data class SaveProjCheckItem(
	val projectChecklistId: String,
	val userId: String,
	val images: List<String>,
	val signature: String,
	val isCompleted: String,
	val checkItemId: String,
	val taskId: String
)
