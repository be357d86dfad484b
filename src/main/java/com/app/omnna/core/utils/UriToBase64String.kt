package com.app.omnna.core.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UriToBase64String(private val context: Context) {

    /**
     * Returns an empty string on any failure, including an unopenable URI, so callers must treat
     * empty as an error.
     */
    suspend fun uriToBase64(uriString: String): String? = withContext(Dispatchers.Default) {
        val image: String?
        val contentResolver: ContentResolver = context.contentResolver ?: return@withContext ""

        // Get the file name from the URI
        val uri = Uri.parse(uriString)
        // Stays "unknown" when the query finds no row or no name; it is only used in the exception
        // message.
        var fileName = "unknown"
        try {
            val cursor = contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (it.moveToFirst() && nameIndex >= 0) {
                    fileName = it.getString(nameIndex) ?: fileName
                }
            }

            val inputStream = contentResolver.openInputStream(uri)
                ?: throw IllegalStateException("Cannot open file: $fileName")

            // Read the input stream into a byte array
            val bytes = inputStream.use { stream ->
                val buffer = ByteArrayOutputStream()
                // Reads in 8192-byte chunks; for example a 20000-byte file takes three reads of
                // 8192, 8192 and 3616 bytes.
                val data = ByteArray(8192)
                var count: Int

                while (stream.read(data).also { count = it } != -1) {
                    buffer.write(data, 0, count)
                }
                buffer.toByteArray()
            }

            // Result is the MIME prefix followed by the Base64 payload
            val dataUriPrefix = FileTypes.getDataUriPrefix(uriString)
            // NO_WRAP keeps the payload on one line so it can follow the MIME prefix directly.
            val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
            image = dataUriPrefix + base64
        } catch (e: Exception) {
            return@withContext ""
        }

        return@withContext image
    }
}
