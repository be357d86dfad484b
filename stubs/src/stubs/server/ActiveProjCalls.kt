// Stand-in server, active projects calls (projects, tasks, checklists, tags, assignees).
// Tables: "projects" (with their five roles and assigned user ids), "tasks" (each with its
// project, assignee ids, tag names, before-task id and its checklist: project_checklist_id,
// checklist_name and checklist_items), "tags" and "assignees". show_all is not a filter here:
// every list answers all rows, with isAssignedUser telling whether the signed-in user is assigned.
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

private fun JsonObject.str(key: String): String = (this[key] as? JsonPrimitive)?.content ?: ""

private fun JsonObject.strings(key: String): List<String> =
    (this[key] as? JsonArray)?.map { it.jsonPrimitive.content } ?: emptyList()

private fun JsonObject.with(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject(this + pairs.associate { (k, v) -> k to json(v) })

private fun json(v: Any?): JsonElement = when (v) {
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is List<*> -> JsonArray(v.map { json(it) })
    null -> JsonPrimitive("")
    else -> JsonPrimitive(v.toString())
}

private fun Call.userId() = user?.str("userid") ?: ""

private fun Call.task(taskId: String): JsonObject =
    db.table("tasks").firstOrNull { it.str("task_id") == taskId } ?: throw Refused("Task not found")

private fun Call.replaceTask(task: JsonObject) {
    val tasks = db.table("tasks")
    tasks[tasks.indexOfFirst { it.str("task_id") == task.str("task_id") }] = task
}

private fun Call.nextId(table: String, key: String, of: List<JsonObject> = db.table(table)): String =
    ((of.mapNotNull { it.str(key).toIntOrNull() }.maxOrNull() ?: 0) + 1).toString()

private fun Call.assignees(ids: List<String>): JsonArray = JsonArray(
    ids.mapNotNull { id -> db.table("assignees").firstOrNull { it.str("assignee_id") == id } }
)

private fun Call.flag(ids: List<String>) = if (userId() in ids) "1" else "0"

/** "Complete" and "Completed" are one status. */
private fun sameStatus(a: String, b: String) = a.lowercase().removeSuffix("d") == b.lowercase().removeSuffix("d")

private fun Call.ok(message: String) = buildJsonObject {
    put("success", "1")
    put("message", message)
}

private fun Call.taskRow(t: JsonObject) = buildJsonObject {
    put("project_checklist_id", t.str("project_checklist_id"))
    put("name", t.str("name"))
    put("tags", json(t.strings("tags")))
    put("task_id", t.str("task_id"))
    put("assignee", assignees(t.strings("assignee")))
    for (key in listOf("status", "color", "start_time", "end_time", "actual_start_date", "actual_end_date")) put(key, t.str(key))
    put("isAssignedUser", flag(t.strings("assignee")))
}

private fun Call.allItems(): List<Pair<JsonObject, JsonObject>> =
    db.table("tasks").flatMap { t -> (t["checklist_items"] as? JsonArray ?: JsonArray(emptyList())).map { t to it.jsonObject } }

private fun Call.replaceItem(task: JsonObject, item: JsonObject) {
    val items = task["checklist_items"]!!.jsonArray.map { if (it.jsonObject.str("id") == item.str("id")) item else it }
    replaceTask(task.with("checklist_items" to items))
}

/** Writes the task fields that create and update share, from their identifier keys. */
private fun JsonObject.edited(id: JsonObject, nameKey: String) = with(
    "name" to id.str(nameKey), "notes" to id.str("notes"), "color" to id.str("color"),
    "priority" to id.str("priority"), "tags" to id.strings("tags"), "miles_from" to id.str("miles_from"),
    "miles" to id.str("miles"), "duration" to id.str("duration"), "before_task_id" to id.str("before_task_id"),
    "start_time" to id.str("start_time"), "end_time" to id.str("end_time"), "assignee" to id.strings("assignee"),
)

/** Each tag name of the identifier that the tags table lacks joins it with the next id. */
internal fun Call.addNewTags(id: JsonObject) = id.strings("tags").distinct()
    .filter { name -> db.table("tags").none { it.str("tag") == name } }
    .forEach { db.table("tags").add(buildJsonObject { put("tag_id", nextId("tags", "tag_id")); put("tag", it) }) }

val activeProjCalls: Map<String, Handler> = mapOf(
    "delivery/getactiveprojects" to { call ->
        val id = call.identifier
        val rows = call.db.table("projects").filter { p ->
            listOf("project_name" to "name", "job_name" to "job_name", "street" to "street", "master_account" to "master_account")
                .all { (q, key) -> p.str(key).contains(id.str(q), ignoreCase = true) }
        }.map { p ->
            buildJsonObject {
                for (key in listOf("job_name", "project_id", "job_id", "name")) put(key, p.str(key))
                put("isAssignedUser", call.flag(p.strings("assignee")))
            }
        }
        call.db.page(rows, id)
    },
    "delivery/getactiveprojectroles" to { call ->
        val p = call.db.table("projects").firstOrNull { it.str("project_id") == call.identifier.str("project_id") }
            ?: throw Refused("Project not found")
        buildJsonObject {
            put("success", "1")
            for (key in listOf("site_superintendent", "project_scheduler", "project_manager", "account_manager", "service_coordinator")) put(key, p.str(key))
        }
    },
    "delivery/getprojecttaskdetail" to { call ->
        val id = call.identifier
        val tagNames = call.db.table("tags").filter { it.str("tag_id") in id.strings("filter_tag_id") }.map { it.str("tag") }
        val rows = call.db.table("tasks").filter { t ->
            t.str("project_id") == id.str("project_id") &&
                (tagNames.isEmpty() || t.strings("tags").any { it in tagNames }) &&
                (id.strings("filter_assignee_id").isEmpty() || t.strings("assignee").any { it in id.strings("filter_assignee_id") }) &&
                (id.strings("filter_status").isEmpty() || id.strings("filter_status").any { sameStatus(it, t.str("status").ifEmpty { "Not Started" }) })
        }.map { call.taskRow(it) }
        call.db.page(rows, id)
    },
    "delivery/gettaskfilters" to { call ->
        buildJsonObject {
            put("tags", JsonArray(call.db.table("tags").map { buildJsonObject { put("tagid", it.str("tag_id")); put("tag", it.str("tag")) } }))
            put("assignees", JsonArray(call.db.table("assignees")))
            put("status_list", json(listOf("Not Started", "In Progress", "Complete")))
        }
    },
    "delivery/getalltags" to { call -> call.db.page(call.db.table("tags"), call.identifier) },
    "delivery/getallassignee" to { call -> call.db.page(call.db.table("assignees"), call.identifier) },
    "delivery/getactiveprojecttaskdetail" to { call ->
        val t = call.task(call.identifier.str("task_id"))
        val before = call.db.table("tasks").filter { it.str("task_id") == t.str("before_task_id") }
        buildJsonObject {
            for (key in listOf("actual_end_date", "actual_start_date", "color", "duration", "end_time", "miles", "miles_from", "name", "notes",
                "po_number", "priority", "project_checklist_id", "reminder", "service_call", "so_number", "start_time", "status", "task_id")) put(key, t.str(key))
            put("assignee", call.assignees(t.strings("assignee")))
            put("attachments", t["attachments"] ?: JsonArray(emptyList()))
            put("before_tasks", JsonArray(before.map { buildJsonObject { put("before_taskid", it.str("task_id")); put("before_taskname", it.str("name")) } }))
            put("tags", json(t.strings("tags")))
        }
    },
    "delivery/updatetaskstatus" to { call ->
        val t = call.task(call.identifier.str("task_id"))
        val date = call.identifier.str("actual_date")
        when (call.identifier.str("action")) {
            "start" -> {
                if (t.str("actual_start_date").isNotEmpty()) throw Refused("Task is already started")
                call.replaceTask(t.with("status" to "In Progress", "actual_start_date" to date))
            }
            "complete" -> {
                if (t.str("actual_start_date").isEmpty()) throw Refused("Task is not started yet")
                call.replaceTask(t.with("status" to "Complete", "actual_end_date" to date))
            }
            else -> throw Refused("Unknown action")
        }
        call.ok("Task status updated")
    },
    "delivery/createactiveprojecttask" to { call ->
        val id = call.identifier
        if (call.db.table("projects").none { it.str("project_id") == id.str("project_id") }) throw Refused("Project not found")
        val task = JsonObject(emptyMap()).edited(id, "task_name").with(
            "task_id" to call.nextId("tasks", "task_id"), "project_id" to id.str("project_id"), "status" to "Not Started",
            "actual_start_date" to "", "actual_end_date" to "", "project_checklist_id" to "", "attachments" to (id["attachments"] ?: JsonArray(emptyList())),
        )
        call.db.table("tasks").add(task)
        call.addNewTags(id)
        call.ok("Task created")
    },
    "delivery/updateprojecttaskdetail" to { call ->
        call.replaceTask(call.task(call.identifier.str("task_id")).edited(call.identifier, "name"))
        call.addNewTags(call.identifier)
        call.ok("Task updated")
    },
    "delivery/deleteprojecttask" to { call ->
        val taskId = call.task(call.identifier.str("task_id")).str("task_id")
        if (call.db.table("tasks").any { it.str("before_task_id") == taskId }) {
            buildJsonObject { put("success", "0"); put("message", "Task is a predecessor of another task") }
        } else {
            call.db.table("tasks").removeAll { it.str("task_id") == taskId }
            call.ok("Task deleted")
        }
    },
    "delivery/gettaskchecklistdetail" to { call ->
        val t = call.task(call.identifier.str("task_id"))
        buildJsonObject {
            put("project_checklist_name", t.str("checklist_name"))
            put("itemDetail", JsonArray((t["checklist_items"] as? JsonArray ?: JsonArray(emptyList())).map {
                val item = it.jsonObject
                buildJsonObject {
                    for (key in listOf("notes", "name", "id", "status")) put(key, item.str(key))
                    put("assignee", call.assignees(item.strings("assignee")))
                    put("isAssignedUser", call.flag(item.strings("assignee")))
                }
            }))
        }
    },
    "delivery/updatetaskcheckItem" to { call ->
        val (task, item) = call.allItems().firstOrNull { it.second.str("id") == call.identifier.str("id") }
            ?: throw Refused("Check item not found")
        call.replaceItem(task, item.with("assignee" to call.identifier.strings("assignee_id")))
        call.ok("Check item updated")
    },
    "delivery/completechecklist" to { call ->
        val id = call.identifier
        val (task, item) = call.allItems().firstOrNull { it.first.str("task_id") == id.str("taskId") && it.second.str("id") == id.str("checkListId") }
            ?: throw Refused("Check item not found")
        call.replaceItem(task, item.with(
            "status" to id.str("isCompleted"), "completed_by" to id.str("userId"),
            "signature" to id.str("signature"), "images" to id.strings("images"),
        ))
        buildJsonObject { put("isSaveSuccess", "1") }
    },
    "delivery/updatetaskchecklist" to { call ->
        val id = call.identifier
        val task = call.task(id.str("task_id"))
        val template = call.db.table("checklist_templates").firstOrNull { it.str("checklist_id") == id.str("checklist_id") }
        var itemId = call.nextId("tasks", "id", call.allItems().map { it.second }).toInt()
        val items = id["items"]!!.jsonArray.map {
            val item = it.jsonObject
            buildJsonObject {
                put("id", (itemId++).toString())
                put("name", item.str("name"))
                put("notes", item.str("notes"))
                put("assignee", json(listOf(item.str("assignee")).filter { a -> a.isNotEmpty() }))
                put("status", "")
            }
        }
        call.replaceTask(task.with(
            "project_checklist_id" to call.nextId("tasks", "project_checklist_id"),
            "checklist_name" to (template?.str("name") ?: "Checklist"),
            "checklist_items" to items,
        ))
        call.ok("Checklist updated")
    },
)
