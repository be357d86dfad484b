/*
 * Returns null for every item, giving all items the same content type.
 */
package com.app.omnna.features.active_projects.presentation.screen

object ProjCheckListEditNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
