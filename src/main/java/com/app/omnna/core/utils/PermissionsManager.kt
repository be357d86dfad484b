/*
 * Reports Android permission status through PermissionCallback for Compose callers. For the
 * camera, askPermission remembers an Accompanist permission state whose request result is
 * forwarded as GRANTED or DENIED, and a LaunchedEffect reports the current status or starts the
 * request. The gallery is always treated as granted. launchSettings opens this app's system
 * details screen.
 */
package com.app.omnna.core.utils

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import kotlinx.coroutines.launch

class PermissionsManager(
    private val callback: PermissionCallback
) : PermissionHandler {

    @OptIn(ExperimentalPermissionsApi::class)
    @Composable
    override fun askPermission(type: PermissionType) {
        // Read during composition, since the effect coroutine below cannot read CompositionLocals.
        val lifecycleOwner = LocalLifecycleOwner.current
        when (type) {
            PermissionType.CAMERA -> {
                // Runs when the system dialog returns; any refusal maps to DENIED.
                val cameraPermissionState: PermissionState =
                    rememberPermissionState(Manifest.permission.CAMERA) { granted ->
                        callback.onPermissionStatus(
                            type,
                            status = if (granted) PermissionStatus.GRANTED else PermissionStatus.DENIED
                        )
                    }

                // Keyed on the remembered state, so it runs once on entering composition, not on
                // every recomposition.
                LaunchedEffect(cameraPermissionState) {
                    val status = cameraPermissionState.status
                    if (!status.isGranted) {
                        // When a rationale is due, no request is launched here; the caller decides
                        // what to do next.
                        if (status.shouldShowRationale) {
                            callback.onPermissionStatus(
                                type,
                                status = PermissionStatus.SHOW_RATIONAL
                            )
                        } else {

                            // A fresh request only happens when not granted and no rationale is
                            // due; its result reaches the callback through the permission state.
                            lifecycleOwner.lifecycleScope.launch {
                                cameraPermissionState.launchPermissionRequest()
                            }

                        }
                    } else {
                        // Already granted, so this is reported without showing a dialog.
                        callback.onPermissionStatus(type, status = PermissionStatus.GRANTED)
                    }
                }
            }

            // No gallery permission is requested or checked.
            PermissionType.GALLERY -> {
                callback.onPermissionStatus(type, status = PermissionStatus.GRANTED)
            }

        }
    }

    @OptIn(ExperimentalPermissionsApi::class)
    @Composable
    override fun isPermissionGranted(permission: PermissionType): Boolean {
        return when (permission) {
            PermissionType.CAMERA -> {
                // No request is made here; the status is state, so callers recompose when it
                // changes.
                val camera: PermissionState = rememberPermissionState(Manifest.permission.CAMERA)
                camera.status.isGranted
            }

            PermissionType.GALLERY -> {
                true
            }
        }
    }

    @Composable
    override fun launchSettings() {
        val context = LocalContext.current

        // The package URI targets this app's app-info screen, where permissions can be re-enabled.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null)
        )
        context.startActivity(intent)
    }

}
