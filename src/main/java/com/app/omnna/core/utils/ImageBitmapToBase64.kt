package com.app.omnna.core.utils

import android.graphics.Bitmap
import android.util.Base64
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import java.io.ByteArrayOutputStream

/**
 * PNG bytes in Base64 without line breaks; the caller adds the data URI prefix.
 */
fun ImageBitmap.toBase64String(): String {
    val stream = ByteArrayOutputStream()
    // PNG is lossless, so the quality value 100 has no effect.
    asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream)
    // NO_WRAP keeps the whole string on one line.
    return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
}
