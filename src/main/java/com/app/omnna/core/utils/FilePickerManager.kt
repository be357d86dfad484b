/*
 * Turns the activity-result document pickers into a suspend call. initialize registers a
 * single-file launcher and a multi-file launcher. pickFiles launches one of them with MIME types
 * built from the extensions and waits on a deferred that the launcher callback completes. It then
 * reads each returned URI's display name, size and type through the content resolver and stores
 * the type in FileTypes.pickedTypes for later data URI prefixes. pickFiles only works after
 * initialize.
 */
package com.app.omnna.core.utils

import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.app.omnna.features.templates.tasks.domain.model.FileData
import kotlinx.coroutines.CompletableDeferred

/**
 * Opens the system document picker from the activity given to initialize. The launchers must be
 * registered before the activity starts, so MainActivity calls initialize in onCreate.
 */
class FilePickerManager {
    private var activity: ComponentActivity? = null
    private var multipleLauncher: ActivityResultLauncher<Array<String>>? = null
    private var singleLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * Holds the one pick in progress; each pickFiles call replaces it, and the callbacks complete
     * whichever pick is current.
     */
    private var pendingResult: CompletableDeferred<List<Uri>>? = null

    fun initialize(activity: ComponentActivity) {
        this.activity = activity
        multipleLauncher = activity.registerForActivityResult(
            ActivityResultContracts.OpenMultipleDocuments()
        ) { uris -> pendingResult?.complete(uris) }
        singleLauncher = activity.registerForActivityResult(
            ActivityResultContracts.OpenDocument()
        ) { uri -> pendingResult?.complete(listOfNotNull(uri)) }
    }

    fun cleanup() {
        multipleLauncher?.unregister()
        singleLauncher?.unregister()
        multipleLauncher = null
        singleLauncher = null
        // A pick still open is left pending: after a rotation the new activity's launcher
        // receives its result.
        activity = null
    }

    /**
     * Suspends until the user closes the picker; a cancelled pick gives an empty list.
     */
    suspend fun pickFiles(extensions: List<String>, multiple: Boolean): List<FileData> {
        val currentActivity = activity ?: throw IllegalStateException("File picker is not initialized")
        val launcher = (if (multiple) multipleLauncher else singleLauncher)
            ?: throw IllegalStateException("File picker is not initialized")
        val result = CompletableDeferred<List<Uri>>()
        pendingResult = result
        // Extensions become MIME types with repeats dropped, so jpg and jpeg give a single
        // image/jpeg; unknown extensions become application/octet-stream.
        launcher.launch(extensions.map { FileTypes.getMimeType(it) }.distinct().toTypedArray())
        val uris = result.await()
        return uris.map { uri ->
            var name = uri.lastPathSegment?.substringAfterLast('/') ?: uri.toString()
            // Size stays 0 when the provider reports none.
            var size = 0L
            currentActivity.contentResolver.query(
                uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    // The index checks cover providers that omit a column; in that case the name
                    // taken from the URI path is kept.
                    if (nameIndex >= 0 && !cursor.isNull(nameIndex)) name = cursor.getString(nameIndex)
                    if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex)
                }
            }
            // The provider's type comes first; otherwise the type is guessed from the name's
            // extension, and a name without a dot gives an empty extension and so octet-stream.
            val mimeType = currentActivity.contentResolver.getType(uri)
                ?: FileTypes.getMimeType(name.substringAfterLast('.', ""))
            FileTypes.pickedTypes[uri.toString()] = mimeType
            FileData(name = name, path = uri.toString(), mimeType = mimeType, size = size)
        }
    }
}
