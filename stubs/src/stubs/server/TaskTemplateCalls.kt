// Stand-in server, task template calls (C10-C13, C15-C18; the tags of C14 come from ActiveProjCalls,
// where a new tag of a saved task joins them).
// Table task_templates: task_id, name, notes, priority, start_time, end_time, color, tags, miles,
// miles_from, duration, attachments [id, title, description, file_name, file_url, file_category,
// uploaded_by, uploaded_date, tag]. An uploaded file is kept in StubDb.files under its file_url path
// ("files/<id>/<name>.<ext>", relative to the server) and served there by a GET; replies give the
// full URL.
package stubs.server

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Base64
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

val taskTemplateCalls: Map<String, Handler> = mapOf(
    "delivery/getalltasks" to { call ->
        val search = call.search()
        val rows = call.db.table("task_templates")
            .filter { it.text("name").contains(search, ignoreCase = true) }
            .map { task -> JsonObject(task - "attachments") }
        call.db.page(rows, call.identifier)
    },
    "delivery/gettaskdetails" to { call ->
        val task = call.taskTemplate(call.identifier.text("task_id"))
        task.with("attachments" to JsonArray(task.attachments().map { attachment ->
            attachment.with("file_url" to JsonPrimitive(call.db.baseUrl + attachment.text("file_url")))
        }))
    },
    "delivery/deletetask" to { call ->
        val task = call.taskTemplate(call.identifier.text("task_id"))
        task.attachments().forEach { call.db.files.remove(it.text("file_url")) }
        call.db.table("task_templates").remove(task)
        buildJsonObject {
            put("success", "1")
            put("message", "Task deleted")
            put("task_id", task.text("task_id"))
            put("task_name", task.text("name"))
        }
    },
    "delivery/updatetaskdetails" to { call ->
        val task = call.taskTemplate(call.identifier.text("task_id"))
        val updated = task.with(*taskFields.map { it to call.identifier[it] }.toTypedArray())
        call.db.table("task_templates").let { it[it.indexOf(task)] = updated }
        call.addNewTags(call.identifier)
        buildJsonObject {
            put("success", "1")
            put("message", "Task updated")
            put("task_id", task.text("task_id"))
        }
    },
    "delivery/createtask" to { call ->
        if (call.identifier.text("name").isBlank()) throw Refused("Task name is required")
        val tasks = call.db.table("task_templates")
        val id = ((tasks.mapNotNull { it.text("task_id").toIntOrNull() }.maxOrNull() ?: 0) + 1).toString()
        tasks.add(JsonObject(mapOf("task_id" to JsonPrimitive(id)) +
            taskFields.associateWith { call.identifier[it] ?: JsonPrimitive("") } +
            mapOf("attachments" to JsonArray(emptyList()))))
        call.addNewTags(call.identifier)
        success("Task created")
    },
    "delivery/uploadtaskattachments" to { call ->
        val task = call.taskTemplate(call.identifier.text("task_id"))
        val file = call.identifier.text("file")
        val mime = file.substringAfter("data:", "").substringBefore(";base64,", "")
        val bytes = try {
            Base64.getDecoder().decode(file.substringAfter(";base64,", ""))
        } catch (e: IllegalArgumentException) {
            throw Refused("The file is not valid Base64")
        }
        if (mime.isEmpty() || bytes.isEmpty()) throw Refused("The file is empty")
        val id = ((call.allAttachments().mapNotNull { it.text("id").toIntOrNull() }.maxOrNull() ?: 0) + 1).toString()
        val fileName = call.identifier.text("file_name").ifEmpty { "file" } + "." + extensionOf(mime)
        val path = "files/$id/$fileName"
        call.db.files[path] = mime to bytes
        val attachment = buildJsonObject {
            put("id", id)
            put("title", call.identifier.text("title"))
            put("description", call.identifier.text("description"))
            put("file_name", fileName)
            put("file_url", path)
            put("file_category", categoryOf(mime))
            put("uploaded_by", "${call.user?.text("firstname")} ${call.user?.text("lastname")}".trim())
            put("uploaded_date", LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd-yyyy")))
            put("tag", call.identifier.text("tag"))
        }
        call.replaceTemplate(task, task.with("attachments" to JsonArray(task.attachments() + attachment)))
        success("File uploaded")
    },
    "delivery/deletetaskattachments" to { call ->
        val id = call.identifier.text("id")
        val task = call.templateWithAttachment(id)
        task.attachments().filter { it.text("id") == id }.forEach { call.db.files.remove(it.text("file_url")) }
        call.replaceTemplate(task, task.with("attachments" to JsonArray(task.attachments().filter { it.text("id") != id })))
        success("Attachment deleted")
    },
    "delivery/updatetaskattachments" to { call ->
        val id = call.identifier.text("id")
        val task = call.templateWithAttachment(id)
        val attachments = task.attachments().map { attachment ->
            if (attachment.text("id") != id) attachment
            else attachment.with(
                "title" to call.identifier["title"],
                "description" to call.identifier["description"],
                "tag" to call.identifier["tag"]
            )
        }
        call.replaceTemplate(task, task.with("attachments" to JsonArray(attachments)))
        success("Attachment updated")
    },
)

private val taskFields = listOf(
    "name", "notes", "priority", "start_time", "end_time", "tags", "color", "miles", "miles_from", "duration"
)

private fun JsonObject.attachments(): List<JsonObject> =
    (this["attachments"] as? JsonArray)?.map { it.jsonObject } ?: emptyList()

/** This object with the given keys replaced; a null value keeps the old one. */
private fun JsonObject.with(vararg pairs: Pair<String, JsonElement?>): JsonObject =
    JsonObject(this + pairs.mapNotNull { (k, v) -> v?.let { k to it } })

private fun Call.taskTemplate(taskId: String): JsonObject =
    db.table("task_templates").firstOrNull { it.text("task_id") == taskId } ?: throw Refused("Task not found")

private fun Call.allAttachments(): List<JsonObject> = db.table("task_templates").flatMap { it.attachments() }

private fun Call.templateWithAttachment(id: String): JsonObject =
    db.table("task_templates").firstOrNull { task -> task.attachments().any { it.text("id") == id } }
        ?: throw Refused("Attachment not found")

private fun Call.replaceTemplate(old: JsonObject, new: JsonObject) {
    db.table("task_templates").let { it[it.indexOf(old)] = new }
}

private fun success(message: String) = buildJsonObject {
    put("success", "1")
    put("message", message)
}

private fun extensionOf(mime: String): String = when (mime) {
    "application/pdf" -> "pdf"
    "application/msword" -> "doc"
    "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> "docx"
    "application/vnd.ms-excel" -> "xls"
    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" -> "xlsx"
    "text/csv" -> "csv"
    "text/plain" -> "txt"
    "image/jpeg" -> "jpg"
    "image/png" -> "png"
    else -> "bin"
}

private fun categoryOf(mime: String): String = when {
    mime == "application/pdf" -> "pdf"
    mime.contains("word") -> "word"
    mime.contains("excel") || mime.contains("spreadsheet") -> "excel"
    mime == "text/csv" -> "csv"
    mime == "text/plain" -> "text"
    mime.startsWith("image/") -> "image"
    else -> "other"
}
