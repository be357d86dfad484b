package com.app.omnna.core.utils

import android.net.Uri
import java.util.concurrent.ConcurrentHashMap

/**
 * The file types the attachment picker offers, by extension.
 */
object FileTypes {
    private val MIME_TYPES = mapOf(
        "pdf" to "application/pdf",
        "doc" to "application/msword",
        "docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "xls" to "application/vnd.ms-excel",
        "xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "csv" to "text/csv",
        "txt" to "text/plain",
        "jpg" to "image/jpeg",
        "jpeg" to "image/jpeg",
        "png" to "image/png"
    )

    /**
     * Built from the map keys, so adding an entry to MIME_TYPES updates it.
     */
    val SUPPORTED_EXTENSIONS: List<String> = MIME_TYPES.keys.toList()

    /** MIME types the picker was told for the URIs it returned, which often carry no extension. */
    internal val pickedTypes = ConcurrentHashMap<String, String>()

    /**
     * Case-insensitive, so "PNG" gives image/png; an unknown or empty extension gives
     * application/octet-stream.
     */
    fun getMimeType(extension: String): String =
        MIME_TYPES[extension.lowercase()] ?: "application/octet-stream"

    /**
     * The data URI prefix ("data:<mime>;base64,") that goes in front of the file's Base64 text.
     */
    fun getDataUriPrefix(uri: String): String {
        // Takes the text after the last '.' in the decoded last segment, or "" when there is none.
        val extension = Uri.decode(uri).substringAfterLast('/').substringAfterLast('.', "")
        // A type recorded at pick time takes precedence over the extension guess.
        return "data:${pickedTypes[uri] ?: getMimeType(extension)};base64,"
    }
}
