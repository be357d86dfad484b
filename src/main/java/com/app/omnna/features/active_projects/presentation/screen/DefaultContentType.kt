package com.app.omnna.features.active_projects.presentation.screen

/**
 * Default content type: none for every item
 */
object DefaultContentType : (Any?) -> Any? {
    /**
     * Null puts every item into one shared content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
