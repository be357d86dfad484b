/*
 * Abstracts reading the app's version name; the Android class supplies it.
 */
package com.app.omnna.core.data.utils

interface AppVersionProvider {
    fun getAppVersion(): String
}
