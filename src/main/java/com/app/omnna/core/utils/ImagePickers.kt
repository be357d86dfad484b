/*
 * Wraps the camera and gallery activity-result contracts behind ImagePickerLauncher, whose launch
 * runs a lambda built in composition. The camera writes into a fresh cache file whose URI is kept
 * in saveable state, so the result callback can still find it after recreation. The gallery
 * returns any number of content URIs.
 */
package com.app.omnna.core.utils

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import java.io.File

/**
 * Starts the picker; the result reaches the onResult given to rememberCameraManager or
 * rememberGalleryManager as a SharedImage of (time taken, content URI) pairs, or null on cancel.
 */
class ImagePickerLauncher(private val onLaunch: () -> Unit) {
    fun launch() = onLaunch()
}

/**
 * The photo is written to the app cache and shared through the manifest's FileProvider.
 */
@Composable
fun rememberCameraManager(onResult: (SharedImage?) -> Unit): ImagePickerLauncher {
    val context = LocalContext.current
    var photoUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val uri = photoUri
        // TakePicture reports only success or failure, so the URI comes from photoUri; a false
        // result or a lost URI gives null.
        onResult(if (saved && uri != null) SharedImage(listOf(System.currentTimeMillis() to uri.toString())) else null)
    }
    // Keyed on the launcher, so the same ImagePickerLauncher is returned across recompositions.
    return remember(launcher) {
        ImagePickerLauncher {
            // The timestamp in the name keeps each shot in its own file.
            val file = File(context.cacheDir, "photo_${System.currentTimeMillis()}.jpg")
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
            photoUri = uri
            launcher.launch(uri)
        }
    }
}

@Composable
fun rememberGalleryManager(onResult: (SharedImage?) -> Unit): ImagePickerLauncher {
    val launcher: ManagedActivityResultLauncher<String, List<Uri>> =
        rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
            val time = System.currentTimeMillis()
            // Each URI gets the pick time plus its index, so three images picked at time t get t,
            // t+1 and t+2, and the times stay distinct.
            onResult(if (uris.isEmpty()) null else SharedImage(uris.mapIndexed { i, uri -> (time + i) to uri.toString() }))
        }
    return remember(launcher) { ImagePickerLauncher { launcher.launch("image/*") } }
}
