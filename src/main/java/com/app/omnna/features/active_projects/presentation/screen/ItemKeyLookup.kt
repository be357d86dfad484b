package com.app.omnna.features.active_projects.presentation.screen

/**
 * Looks up an item's key by its index
 */
class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when the index is outside items.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
