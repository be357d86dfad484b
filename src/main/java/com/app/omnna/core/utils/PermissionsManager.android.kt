/*
 * Remembers one PermissionsManager per composition, so recompositions keep the first callback.
 */
package com.app.omnna.core.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun createPermissionsManager(callback: PermissionCallback): PermissionsManager =
    remember { PermissionsManager(callback = callback) }
