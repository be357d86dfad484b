/*
 * Declares the task operations the domain layer calls: paged search, reading a task's detail and
 * the tag list, creating, updating and deleting tasks, and uploading, editing and deleting
 * attachments. Every call suspends and returns a Result whose second type argument is String.
 */
package com.app.omnna.features.templates.tasks.domain

import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.tasks.domain.model.AllTaskDetail
import com.app.omnna.features.templates.tasks.domain.model.AllTasksList
import com.app.omnna.features.templates.tasks.domain.model.SelectedFileItem

interface AllTasksRepository {
    /**
     * offset pages through the tasks matching searchText, and the AllTasksList returned holds a
     * total next to that page.
     */
    suspend fun getAllTasks(searchText: String, offset: Int): Result<AllTasksList, String>
    suspend fun getAllTaskDetail(taskId: String): Result<AllTaskDetail, String>
    suspend fun getAllTags(): Result<List<String>, String>
    suspend fun updateTaskDetail(taskDetail: AllTaskDetail): Result<Boolean, String>
    suspend fun updateTaskAttachment(
        taskId: String,
        attachmentId: String,
        title: String,
        description: String,
        tag: String,
        fileName: String
    ): Result<Boolean, String>

    suspend fun deleteTaskAttachment(attachmentId: String): Result<Boolean, String>
    suspend fun deleteAllTask(taskId: String): Result<Boolean, String>
    suspend fun createTask(taskDetail: AllTaskDetail): Result<Boolean, String>
    /**
     * base64File is the file content already encoded as text, and toFileUploadIdentifier sends it
     * as the request's file field.
     */
    suspend fun uploadSelectedFile(
        taskId: String,
        fileItem: SelectedFileItem,
        base64File: String
    ): Result<Boolean, String>
}
