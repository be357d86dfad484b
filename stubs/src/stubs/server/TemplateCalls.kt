// Stand-in server, template calls (task, checklist and item templates).
// Checklist templates (table checklist_templates: checklist_id, name, items [item_id, name, notes])
// and item templates (table item_templates: item_id, name, notes). A checklist's own items are
// numbered from 101 so that their ids never meet the item templates' ids, which the app compares
// with them when a checklist is re-composed.
package stubs.server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

val templateCalls: Map<String, Handler> = mapOf(
    "delivery/getallchecklists" to ::getAllCheckLists,
    "delivery/getchecklistdetails" to ::getCheckListDetails,
    "delivery/deletechecklist" to ::deleteCheckList,
    "delivery/updatechecklistdetails" to ::updateCheckListDetails,
    "delivery/createchecklist" to ::createCheckList,
    "delivery/getallitems" to ::getAllItems,
    "delivery/deleteitem" to ::deleteItem,
    "delivery/updateitemdetails" to ::updateItemDetails,
    "delivery/createitem" to ::createItem,
    // task templates
) + taskTemplateCalls

internal fun JsonObject.text(key: String): String = (this[key] as? JsonPrimitive)?.content ?: ""

internal fun Call.search(): String = identifier.text("searchText").trim()

private fun MutableList<JsonObject>.replace(old: JsonObject, new: JsonObject) {
    set(indexOf(old), new)
}

private fun nextNumber(ids: List<String>, first: Int): String =
    ((ids.mapNotNull { it.toIntOrNull() }.maxOrNull() ?: (first - 1)) + 1).toString()

private fun done(message: String, vararg extra: Pair<String, String>): JsonObject = buildJsonObject {
    put("success", "1")
    put("message", message)
    extra.forEach { (key, value) -> put(key, value) }
}

// C1-C5: checklist templates

/** The row of [table] whose [key] is the identifier's, else refused as "[what] not found". */
private fun Call.row(table: String, key: String, what: String): JsonObject {
    val id = identifier.text(key)
    return db.table(table).firstOrNull { it.text(key) == id } ?: throw Refused("$what not found")
}

private fun Call.checkList(): JsonObject = row("checklist_templates", "checklist_id", "Checklist")

private fun Call.checkListName(): String =
    identifier.text("checklist_name").trim().ifEmpty { throw Refused("Checklist name is required") }

private fun Call.sentItems(): List<JsonObject> =
    (identifier["items"] as? JsonArray)?.map { it.jsonObject } ?: emptyList()

private fun Call.nextCheckItemId(taken: List<String>): String =
    nextNumber(db.table("checklist_templates").flatMap { row -> row.items().map { it.text("item_id") } } + taken, 101)

private fun JsonObject.items(): List<JsonObject> = this["items"]?.jsonArray?.map { it.jsonObject } ?: emptyList()

private fun checkItem(id: String, item: JsonObject): JsonObject = buildJsonObject {
    put("item_id", id)
    put("name", item.text("name").trim())
    put("notes", item.text("notes").trim())
}

private fun getAllCheckLists(call: Call): JsonElement {
    val search = call.search().lowercase()
    val rows = call.db.table("checklist_templates")
        .filter { it.text("name").lowercase().contains(search) }
        .map { buildJsonObject { put("checklist_id", it.text("checklist_id")); put("name", it.text("name")) } }
    return call.db.page(rows, call.identifier)
}

private fun getCheckListDetails(call: Call): JsonElement {
    val row = call.checkList()
    return buildJsonObject {
        put("checklist_id", row.text("checklist_id"))
        put("checklist_name", row.text("name"))
        put("total", row.items().size.toString())
        put("items", JsonArray(row.items()))
    }
}

private fun deleteCheckList(call: Call): JsonElement {
    val row = call.checkList()
    call.db.table("checklist_templates").remove(row)
    return done("Checklist deleted", "checklist_id" to row.text("checklist_id"))
}

/** Renames; items whose id is the checklist's are edited, others (a template's id or "") are added. */
private fun updateCheckListDetails(call: Call): JsonElement {
    val row = call.checkList()
    val name = call.checkListName()
    val deleted = (call.identifier["deleted_items"] as? JsonArray)?.map { it.jsonPrimitive.content } ?: emptyList()
    val items = row.items().filter { it.text("item_id") !in deleted }.toMutableList()
    val added = mutableListOf<String>()
    for (sent in call.sentItems()) {
        if (sent.text("name").isBlank()) throw Refused("Item name is required")
        val old = items.firstOrNull { it.text("item_id") == sent.text("item_id") }
        if (old != null) {
            items.replace(old, checkItem(old.text("item_id"), sent))
        } else {
            val id = call.nextCheckItemId(added)
            added += id
            items += checkItem(id, sent)
        }
    }
    val id = row.text("checklist_id")
    call.db.table("checklist_templates").replace(row, buildJsonObject {
        put("checklist_id", id)
        put("name", name)
        put("items", JsonArray(items))
    })
    return done("Checklist updated", "checklist_name" to name, "checklist_id" to id)
}

private fun createCheckList(call: Call): JsonElement {
    val name = call.checkListName()
    val table = call.db.table("checklist_templates")
    val id = nextNumber(table.map { it.text("checklist_id") }, 1)
    val added = mutableListOf<String>()
    val items = call.sentItems().map { sent ->
        if (sent.text("name").isBlank()) throw Refused("Item name is required")
        call.nextCheckItemId(added).also { added += it }.let { checkItem(it, sent) }
    }
    table += buildJsonObject {
        put("checklist_id", id)
        put("name", name)
        put("items", JsonArray(items))
    }
    return done("Checklist created", "checklist_name" to name, "checklist_id" to id)
}

// C6-C9: item templates

private fun Call.item(): JsonObject = row("item_templates", "item_id", "Item")

private fun Call.itemName(): String =
    identifier.text("name").trim().ifEmpty { throw Refused("Item name is required") }

private fun getAllItems(call: Call): JsonElement {
    val search = call.search().lowercase()
    val rows = call.db.table("item_templates").filter { it.text("name").lowercase().contains(search) }
    return call.db.page(rows, call.identifier)
}

private fun deleteItem(call: Call): JsonElement {
    call.db.table("item_templates").remove(call.item())
    return done("Item deleted")
}

private fun updateItemDetails(call: Call): JsonElement {
    val row = call.item()
    call.db.table("item_templates").replace(row, checkItem(row.text("item_id"), buildJsonObject {
        put("name", call.itemName())
        put("notes", call.identifier.text("notes"))
    }))
    return done("Item updated")
}

private fun createItem(call: Call): JsonElement {
    val table = call.db.table("item_templates")
    table += checkItem(nextNumber(table.map { it.text("item_id") }, 1), buildJsonObject {
        put("name", call.itemName())
        put("notes", call.identifier.text("notes"))
    })
    return done("Item created")
}
