/*
 * Names one checklist and holds its entries in list order.
 */
package com.app.omnna.features.active_projects.domain.model

data class ProjCheckList(
    val projectChecklistName:String,
    val projCheckItems: List<ProjCheckItem>
)
