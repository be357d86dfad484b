/*
 * Declares the network calls behind task templates: listing, detail fetch, delete, detail update,
 * tag listing, creation, file upload, and attachment delete and update. Each call takes a service
 * path string, an identifier value and a params value. Each answers with a Result whose error side
 * is a String. AllTasksRepositoryImpl receives an implementation through its constructor and
 * supplies the path, identifier and params for every call.
 */
package com.app.omnna.features.templates.tasks.data.networking

import com.app.omnna.common.data.model.GetAllTagIdentifier
import com.app.omnna.common.data.model.GetAllTagParam
import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.tasks.data.dto.AllTaskDetailDto
import com.app.omnna.features.templates.tasks.data.dto.AllTaskDetailIdentifier
import com.app.omnna.features.templates.tasks.data.dto.AllTaskDetailParam
import com.app.omnna.features.templates.tasks.data.dto.AllTasksIdentifier
import com.app.omnna.features.templates.tasks.data.dto.AllTasksParam
import com.app.omnna.features.templates.tasks.data.dto.AllTasksResponseData
import com.app.omnna.features.templates.tasks.data.dto.CreateTaskIdentifier
import com.app.omnna.features.templates.tasks.data.dto.CreateTaskParam
import com.app.omnna.features.templates.tasks.data.dto.DeleteAllTaskIdentifier
import com.app.omnna.features.templates.tasks.data.dto.DeleteAllTaskParam
import com.app.omnna.features.templates.tasks.data.dto.DeleteAttachmentIdentifier
import com.app.omnna.features.templates.tasks.data.dto.DeleteAttachmentParam
import com.app.omnna.features.templates.tasks.data.dto.FileUploadIdentifier
import com.app.omnna.features.templates.tasks.data.dto.FileUploadParams
import com.app.omnna.features.templates.tasks.data.dto.UpdateAttachmentIdentifier
import com.app.omnna.features.templates.tasks.data.dto.UpdateAttachmentParam
import com.app.omnna.features.templates.tasks.data.dto.UpdateTaskDetailIdentifier
import com.app.omnna.features.templates.tasks.data.dto.UpdateTaskDetailParam

/**
 * Every method is suspend, so callers must run inside a coroutine.
 */
interface AllTasksDataSource {
    /**
     * Here serviceCall is the last parameter, while every other call takes it first, so positional
     * callers must follow this order.
     */
    suspend fun getAllTasks(identifier: AllTasksIdentifier, params: AllTasksParam, serviceCall:String): Result<AllTasksResponseData, String>
    /**
     * Returns the raw detail DTO; AllTasksRepositoryImpl converts it to the domain model.
     */
    suspend fun getAllTaskDetail(serviceCall:String, identifier: AllTaskDetailIdentifier, params: AllTaskDetailParam): Result<AllTaskDetailDto, String>
    /**
     * Reports the outcome only as a Boolean on the success side, with no deleted data returned.
     */
    suspend fun deleteAllTask(serviceCall:String, identifier: DeleteAllTaskIdentifier, params: DeleteAllTaskParam): Result<Boolean, String>
    /**
     * The edited task fields travel inside the identifier. The result is a Boolean rather than the
     * updated task, so a caller that needs fresh data must fetch the detail again.
     */
    suspend fun updateTaskDetail(
        serviceCall: String,
        identifier: UpdateTaskDetailIdentifier,
        params: UpdateTaskDetailParam
    ):Result<Boolean, String>
    /**
     * Yields tag names as plain strings. The repository passes a fixed identifier and params here,
     * so nothing varies between requests.
     */
    suspend fun getAllTags(
        serviceCall: String,
        identifier: GetAllTagIdentifier,
        params: GetAllTagParam
    ): Result<List<String>, String>

    /**
     * Like the update call, this returns only a Boolean, with no id for the created task.
     */
    suspend fun createTask(
        serviceCall: String,
        identifier: CreateTaskIdentifier,
        params: CreateTaskParam
    ): Result<Boolean, String>
    /**
     * Uploads a single file per call; the file content is carried inside the identifier.
     */
    suspend fun uploadSelectedFile(serviceCall: String, identifier: FileUploadIdentifier, params: FileUploadParams): Result<Boolean,String>
    /**
     * Removes one attachment, identified entirely by the identifier value.
     */
    suspend fun deleteTaskAttachment(
        serviceCall: String,
        identifier: DeleteAttachmentIdentifier,
        params: DeleteAttachmentParam
    ): Result<Boolean, String>

    /**
     * Edits attachment metadata held in the identifier and reports a Boolean outcome.
     */
    suspend fun updateTaskAttachment(
        serviceCall: String,
        identifier: UpdateAttachmentIdentifier,
        params: UpdateAttachmentParam
    ): Result<Boolean, String>
}
