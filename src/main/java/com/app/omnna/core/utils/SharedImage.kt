/*
 * Holds (Long, String) pairs and returns the same list from a suspend accessor.
 */
package com.app.omnna.core.utils

class SharedImage(
    private val imageUris: List<Pair<Long, String>>
) {

    suspend fun toImageUris(): List<Pair<Long, String>> {
        return imageUris
    }
}
