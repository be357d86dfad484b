/*
 * Pairs a total count with a list of project task items, stored independently.
 */
package com.app.omnna.features.active_projects.domain.model

data class ProjTaskList(
	val total: Int,
	val projTaskItems: List<ProjTaskItem>
)
