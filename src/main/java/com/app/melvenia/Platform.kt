/*
 * Exposes a readable name for the platform the app runs on.
 */
package com.app.melvenia

interface Platform {
    val name: String
}
