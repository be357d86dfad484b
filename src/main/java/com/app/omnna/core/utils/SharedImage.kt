package com.app.omnna.core.utils

class SharedImage(
    private val bitmapList: List<Pair<Long, String>>
) {

    /**
     * Returns the stored pairs as given; nothing is decoded or converted.
     */
    suspend fun toImageBitmap(): List<Pair<Long, String>> {
        return bitmapList
    }
}
