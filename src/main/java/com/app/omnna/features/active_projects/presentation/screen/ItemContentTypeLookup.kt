package com.app.omnna.features.active_projects.presentation.screen

/**
 * Looks up an item's content type by its index
 */
class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when the index is outside items.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
