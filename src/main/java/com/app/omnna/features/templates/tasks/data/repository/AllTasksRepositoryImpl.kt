/*
 * Turns domain task requests into data source calls. For each request it builds the identifier,
 * picks a fixed service path and passes a params object. On success, list and detail results are
 * converted from DTOs into domain models, and errors are rebuilt with the same message because the
 * success type changes. Every other operation returns the data source Result untouched, so its
 * Boolean and error come straight from the network layer. The class keeps no state of its own
 * beyond the injected data source.
 */
package com.app.omnna.features.templates.tasks.data.repository

import com.app.omnna.common.data.model.GetAllTagIdentifier
import com.app.omnna.common.data.model.GetAllTagParam
import com.app.omnna.core.domain.Result
import com.app.omnna.features.templates.tasks.data.dto.AllTaskDetailIdentifier
import com.app.omnna.features.templates.tasks.data.dto.AllTaskDetailParam
import com.app.omnna.features.templates.tasks.data.dto.AllTasksIdentifier
import com.app.omnna.features.templates.tasks.data.dto.AllTasksParam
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
import com.app.omnna.features.templates.tasks.data.networking.AllTasksDataSource
import com.app.omnna.features.templates.tasks.domain.AllTasksRepository
import com.app.omnna.features.templates.tasks.domain.mappers.toAllTaskDetail
import com.app.omnna.features.templates.tasks.domain.mappers.toAllTasks
import com.app.omnna.features.templates.tasks.domain.mappers.toCreateTaskIdentifier
import com.app.omnna.features.templates.tasks.domain.mappers.toFileUploadIdentifier
import com.app.omnna.features.templates.tasks.domain.mappers.toUpdateTaskDetailIdentifier
import com.app.omnna.features.templates.tasks.domain.model.AllTaskDetail
import com.app.omnna.features.templates.tasks.domain.model.AllTasksList
import com.app.omnna.features.templates.tasks.domain.model.SelectedFileItem

/**
 * Each override makes exactly one awaited data source call, so each repository call maps to one
 * network request.
 */
class AllTasksRepositoryImpl(private val allTasksDataSource: AllTasksDataSource): AllTasksRepository {
    override suspend fun getAllTasks(
        searchText: String,
        offset: Int
    ): Result<AllTasksList, String> {
        // Pages hold a fixed 50 items and offset is passed on unchanged. For example, searchText
        // "report" with offset 0 sends (report, 0, 50) to delivery/getalltasks, and the caller
        // decides how the next offset advances. The Error branch must be rebuilt rather than
        // returned, because a Result of AllTasksResponseData is not a Result of AllTasksList.
        return when(val result =  allTasksDataSource.getAllTasks(AllTasksIdentifier(
            searchText = searchText,
            offset = offset,
            limit = 50
        ), AllTasksParam,"delivery/getalltasks")){
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toAllTasks())
        }

    }

    /**
     * Wraps taskId in AllTaskDetailIdentifier and converts a successful DTO with toAllTaskDetail.
     * The when is an expression with no else branch, so a new Result subtype would stop this from
     * compiling.
     */
    override suspend fun getAllTaskDetail(taskId: String): Result<AllTaskDetail, String> {
        return when(val result =  allTasksDataSource.getAllTaskDetail(
            "delivery/gettaskdetails",
            AllTaskDetailIdentifier(taskId),
            AllTaskDetailParam
        )){
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.toAllTaskDetail())
        }

    }

    /**
     * Deletes by id alone; a Success(false) from the data source reaches the caller unchanged.
     */
    override suspend fun deleteAllTask(taskId: String): Result<Boolean, String> {
        return allTasksDataSource.deleteAllTask(
            serviceCall = "delivery/deletetask",
            identifier = DeleteAllTaskIdentifier(taskId),
            params = DeleteAllTaskParam
        )
    }

    /**
     * Which fields of the edited detail are sent is decided entirely by
     * toUpdateTaskDetailIdentifier.
     */
    override suspend fun updateTaskDetail(taskDetail: AllTaskDetail): Result<Boolean,String> {
        return allTasksDataSource.updateTaskDetail(
            serviceCall = "delivery/updatetaskdetails",
            identifier = taskDetail.toUpdateTaskDetailIdentifier(),
            params = UpdateTaskDetailParam
        )
    }

    /**
     * Identifier and params are passed as objects, not built per call, so every request is
     * identical.
     */
    override suspend fun getAllTags(): Result<List<String>, String> {
        return allTasksDataSource.getAllTags("delivery/getalltags", GetAllTagIdentifier,
            GetAllTagParam)
    }

    /**
     * Reuses AllTaskDetail as input; toCreateTaskIdentifier chooses the fields that go out. Only a
     * Boolean comes back, so the new task's id is not known here.
     */
    override suspend fun createTask(taskDetail: AllTaskDetail): Result<Boolean, String> {
        return allTasksDataSource.createTask(
            "delivery/createtask",
            taskDetail.toCreateTaskIdentifier(),
            CreateTaskParam
        )
    }

    override suspend fun uploadSelectedFile(
        taskId: String,
        fileItem: SelectedFileItem,
        base64File: String
    ): Result<Boolean, String> {
        // The caller must already have encoded the file as Base64. The mapper combines that string
        // with taskId and the file item into one upload identifier.
        val identifier = fileItem.toFileUploadIdentifier(
            taskId = taskId,
            base64File = base64File
        )
        // One request per file, so several files mean one call each.
        return allTasksDataSource.uploadSelectedFile("delivery/uploadtaskattachments", identifier, FileUploadParams)
    }

    /**
     * Only the attachment id is sent; no task id is needed.
     */
    override suspend fun deleteTaskAttachment(
        attachmentId: String
    ): Result<Boolean, String> {
        return allTasksDataSource.deleteTaskAttachment(
            serviceCall = "delivery/deletetaskattachments",
            identifier = DeleteAttachmentIdentifier(attachmentId = attachmentId),
            params = DeleteAttachmentParam
        )
    }

    override suspend fun updateTaskAttachment(
        taskId: String,
        attachmentId: String,
        title: String,
        description: String,
        tag: String,
        fileName: String
    ): Result<Boolean, String> {
        // All six values are copied as given, with no validation here, so blank values are sent
        // unchanged.
        val identifier = UpdateAttachmentIdentifier(
            taskId = taskId,
            attachmentId = attachmentId,
            title = title,
            description = description,
            tag = tag,
            fileName = fileName
        )
        // The data source Result is returned directly, without mapping.
        return allTasksDataSource.updateTaskAttachment(
            serviceCall = "delivery/updatetaskattachments",
            identifier = identifier,
            params = UpdateAttachmentParam
        )
    }
}
