/*
 * Adapts a per-item content-type function to an index lookup over a fixed list.
 */
package com.app.omnna.features.active_projects.presentation.screen

class ItemContentTypeLookupSecond (
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
