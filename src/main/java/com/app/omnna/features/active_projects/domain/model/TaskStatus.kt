/*
 * Maps status text to one of three task states, first matching each display label
 * case-insensitively.
 */
package com.app.omnna.features.active_projects.domain.model

enum class TaskStatus(val value: String) {
    NOT_STARTED("Not Started"),
    IN_PROGRESS("In Progress"),
    COMPLETE("Complete");

    companion object {
        fun fromStatus(status: String): TaskStatus {
            TaskStatus.entries.find { it.value.equals(status, ignoreCase = true) }?.let {
                return it
            }
            // For unmatched text, "completed" becomes COMPLETE, and anything else, even empty
            // text, becomes NOT_STARTED.
            return when (status.lowercase()) {
                "completed" -> COMPLETE
                else -> NOT_STARTED
            }
        }
    }
}
