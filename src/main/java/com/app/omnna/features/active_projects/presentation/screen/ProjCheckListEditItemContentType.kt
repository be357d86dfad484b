/*
 * Maps an index to the content type that contentType gives for the item at that index.
 */
package com.app.omnna.features.active_projects.presentation.screen

class ProjCheckListEditItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
