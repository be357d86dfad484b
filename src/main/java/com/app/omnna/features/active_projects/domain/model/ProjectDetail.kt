/*
 * Holds the holders of five project roles, such as manager and scheduler, as plain strings.
 */
package com.app.omnna.features.active_projects.domain.model

data class ProjectDetail(
	val siteSuperintendent: String,
	val projectScheduler: String,
	val projectManager: String,
	val accountManager: String,
	val serviceCoordinator: String
)
