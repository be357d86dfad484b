/*
 * Maps each error case to the message text held in value.
 */
package com.app.omnna.features.active_projects.presentation.models

enum class ErrorTypes( val value: String) {
     NO_IMAGES("No images there"),
     NO_SIGN("Please Sign here to complete check item.")
}
