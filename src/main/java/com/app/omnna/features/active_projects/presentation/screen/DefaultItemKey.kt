package com.app.omnna.features.active_projects.presentation.screen

/**
 * Maps every item to null
 */
object DefaultItemKey : (Any?) -> Any? {
    /**
     * A null key makes a lazy list key the item by its position.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
