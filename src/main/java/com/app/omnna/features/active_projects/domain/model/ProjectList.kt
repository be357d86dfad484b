/*
 * Pairs a total count with a list of active projects, stored independently.
 */
package com.app.omnna.features.active_projects.domain.model

data class ProjectList(
	val total: Int,
	val activeProjects: List<ActiveProject>
)
