/*
 * Turns a per-item key function into an index-based key lookup over items.
 */
package com.app.omnna.features.active_projects.presentation.screen

class ItemKeyLookupThird(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
