/*
 * A person known by an id, with a name to display.
 */
package com.app.omnna.common.doamin.model

data class Assignee(
    val id: String,
    val name: String
)
