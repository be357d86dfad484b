/*
 * Declares the two permission kinds, the three outcomes, and the interfaces a platform implements
 * to request a permission, check it and open settings from composables.
 */
package com.app.omnna.core.utils

import androidx.compose.runtime.Composable

enum class PermissionType {
    CAMERA,
    GALLERY
}

enum class PermissionStatus {
    GRANTED,
    DENIED,
    SHOW_RATIONAL
}

interface PermissionCallback {
    fun onPermissionStatus(permissionType: PermissionType, status: PermissionStatus)
}

interface PermissionHandler {
    @Composable
    fun askPermission(type: PermissionType)

    @Composable
    fun isPermissionGranted(permission: PermissionType): Boolean

    @Composable
    fun launchSettings()
}
