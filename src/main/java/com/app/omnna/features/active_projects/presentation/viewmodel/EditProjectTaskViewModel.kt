/*
 * Backs a screen that either creates a new task in a project job or edits an existing one, holding
 * the whole form in the single taskDetail state. At construction an empty taskId starts a new
 * task: today's start date and Low priority are filled in, and task templates are loaded.
 * Otherwise the existing task is fetched. Tags, the job's other tasks and assignees load alongside
 * in either case. The edit methods replace taskDetail with copies and keep endTime derived from
 * startTime plus duration. createTask or updateTaskDetail then sends that snapshot and reports the
 * outcome through taskUpdateState and messagePasser.
 */
package com.app.omnna.features.active_projects.presentation.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.omnna.common.doamin.model.Assignee
import com.app.omnna.common.presentation.components.taskColorList
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.DateUtils
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.active_projects.domain.ActiveProjRepository
import com.app.omnna.features.active_projects.domain.model.BeforeTask
import com.app.omnna.features.active_projects.domain.model.ProjTaskItem
import com.app.omnna.features.active_projects.domain.model.TaskDetail
import com.app.omnna.features.templates.tasks.domain.AllTasksRepository
import com.app.omnna.features.templates.tasks.domain.model.AllTaskDetail
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EditProjectTaskViewModel(
    private val projectId: String,
    private val jobId: String,
    private val taskId: String,
    private val activeProjRepository: ActiveProjRepository,
    private val allTasksRepository: AllTasksRepository,
    private val messagePasser: MessagePasser
) : ViewModel() {
    // States
    private val _taskDetailState = MutableStateFlow<AppState<TaskDetail, String>>(AppState.Idle)
    /**
     * Success carries the TaskDetail as it stood when loading finished; later edits change only
     * taskDetail, so the form should read taskDetail once this reports Success.
     */
    val taskDetailState: StateFlow<AppState<TaskDetail, String>> = _taskDetailState.asStateFlow()
    /**
     * Shared by createTask and updateTaskDetail; Success(true) is set only when the repository
     * returns Success with true, and every other outcome becomes Error with the unknown-error
     * text.
     */
    val taskUpdateState = MutableStateFlow<AppState<Boolean, String>>(AppState.Idle)

    /**
     * Filled once at init by getAllAssignee; updateAssignees resolves ids only against a Success
     * value here.
     */
    private val _assigneesState = MutableStateFlow<AppState<List<Assignee>, String>>(AppState.Idle)
    val assigneesState: StateFlow<AppState<List<Assignee>, String>> = _assigneesState.asStateFlow()

    // Task detail fields
    val taskDetail = mutableStateOf(TaskDetail())
    val showTagDialog = mutableStateOf(false)
    val showPriorityMenu = mutableStateOf(false)
    val showColorMenu = mutableStateOf(false)
    val showMilesFromMenu = mutableStateOf(false)
    val showBeforeTaskMenu = mutableStateOf(false)
    val showAssigneeDialog = mutableStateOf(false)
    val showTaskTemplateMenu = mutableStateOf(false)
    val tagSearchQuery = mutableStateOf("")
    var showTagDropdown = mutableStateOf(false)
    /**
     * Start date from the first load or creation, kept so clearing the predecessor in
     * updateBeforeTask can restore it instead of keeping the predecessor's end date.
     */
    private var previousStartTime = ""

    // Available tags for autocomplete
    val availableTags = mutableListOf<String>()
    val availableTasks = mutableListOf<ProjTaskItem>()
    val selectedTemplateName = mutableStateOf("")
    /**
     * Each pair is (template name, template id); updateTaskWithTemplate shows the first and loads
     * details by the second.
     */
    val availableTaskTemplates = mutableListOf<Pair<String, String>>()
    val priorities = listOf("Low", "Medium", "High", "Top")
    val colors = taskColorList
    val milesFromOptions = listOf("From Shop", "Close", "Custom")

    /**
     * The outer launch only starts four child coroutines, so the task or template load, tags, job
     * tasks and assignees are requested concurrently, in no fixed order.
     */
    init {
        viewModelScope.launch {
            launch {
                if (taskId.isEmpty()) {
                    val startTime = DateUtils.formatDate(DateUtils.getCurrentDateMillis())
                    // A fresh TaskDetail's duration is whatever its default holds; a blank or
                    // non-numeric value counts as 0 days, making endTime equal startTime.
                    val duration = taskDetail.value.duration.toIntOrNull() ?: 0
                    val endTime = DateUtils.addDays(startTime, duration)
                    taskDetail.value = taskDetail.value.copy(
                        startTime = startTime,
                        endTime = endTime,
                        priority = "Low"
                    )
                    previousStartTime = taskDetail.value.startTime
                    _taskDetailState.value = AppState.Success(taskDetail.value)
                    // Templates are fetched only for new tasks, so the template menu stays empty
                    // when editing.
                    getTaskTemplates(1)
                } else {
                    loadTaskDetail(taskId)
                }
            }
            launch { getAllTags() }
            launch { getTasks(1) }
            launch { getAllAssignee() }
        }
    }

    /**
     * Appends every returned tag to the suggestions; a failure or exception only posts the generic
     * message and leaves the list as it was.
     */
    private fun getAllTags() {
        viewModelScope.launch {
            try {
                when (val response = activeProjRepository.getAllTags()) {
                    is Result.Error -> {
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }

                    is Result.Success -> {
                        availableTags.addAll(response.data)
                    }
                }
            } catch (_: Exception) {
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * offset is 1-based while the repository takes offset-1. After each page it recurses while
     * total exceeds offset*50. For example, total 120 fetches pages 0, 1 and 2, stopping because
     * 120 is not greater than 150. That stop test assumes 50 items per page.
     */
    private fun getTaskTemplates(offset: Int) {
        viewModelScope.launch {
            try {
                when (val response = allTasksRepository.getAllTasks("",offset-1)) {
                    is Result.Error -> {
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }

                    is Result.Success -> {
                        val data = response.data
                        availableTaskTemplates.addAll(data.tasks.map { Pair(it.name,it.taskId) })
                        if(data.total > offset*50) getTaskTemplates(offset + 1)
                    }
                }
            } catch (_: Exception) {
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Takes a (name, id) pair from availableTaskTemplates.
     */
    fun updateTaskWithTemplate(task : Pair<String,String>){
        selectedTemplateName.value = task.first
        loadTaskTemplateDetails(task.second)
    }

    /**
     * Overwrites the current form fields with the template's values via setTaskDetail, setting
     * taskDetailState to Loading and then Success or Error around the request.
     */
    private fun loadTaskTemplateDetails(templateId: String) {
        viewModelScope.launch {
            try {
                _taskDetailState.value = AppState.Loading
                when (val result = allTasksRepository.getAllTaskDetail(templateId)) {
                    is Result.Error -> {
                        _taskDetailState.value = AppState.Error(result.error)
                        messagePasser.sendMessage(result.error)
                    }
                    is Result.Success -> {
                        setTaskDetail(result.data)
                        _taskDetailState.value = AppState.Success(taskDetail.value)
                    }
                }
            } catch (e: Exception) {
                _taskDetailState.value = AppState.Error(DataError.UNKNOWN.value)
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun toggleTaskTemplateMenu() {
        showTaskTemplateMenu.value = !showTaskTemplateMenu.value
    }

    /**
     * Copies template fields over the current task and keeps fields the template does not carry,
     * such as assignees and before-task.
     */
    private fun setTaskDetail(res : AllTaskDetail){
        taskDetail.value = taskDetail.value.copy(
            name = res.name,
            notes = res.notes,
            priority = res.priority,
            tags = res.tags,
            colorText = colors.find { it.second == res.colorText }?.second ?: "",
            color = res.color,
            miles = res.miles,
            milesFrom = res.milesFrom,
            duration = res.duration,
            startTime = if (res.startTime.isEmpty() || res.startTime == "00-00-0000")
                DateUtils.formatDate(DateUtils.getCurrentDateMillis())
            else res.startTime,
            endTime = if (res.endTime.isEmpty() || res.endTime == "00-00-0000" || res.endTime == res.startTime)
                DateUtils.addDays(
                    if (res.startTime.isEmpty() || res.startTime == "00-00-0000")
                        DateUtils.formatDate(DateUtils.getCurrentDateMillis())
                    else res.startTime,
                    res.duration.toIntOrNull() ?: 0
                )
            else res.endTime,
            priorityColor = res.priorityColor,
            attachments = res.attachments,
        )
    }

    private fun getAllAssignee() {
        viewModelScope.launch {
            try {
                // Skips the request if one is already marked Loading, so repeated calls do not
                // stack.
                if(assigneesState.value is AppState.Loading) return@launch
                _assigneesState.value = AppState.Loading
                when (val result = activeProjRepository.getAllAssignee()) {
                    is Result.Error -> {
                        _assigneesState.value = AppState.Error(result.error)
                        messagePasser.sendMessage(result.error)
                    }
                    is Result.Success -> {
                        _assigneesState.value = AppState.Success(result.data)
                    }
                }
            } catch (e: Exception) {
                _assigneesState.value = AppState.Error(DataError.UNKNOWN.value)
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Pages the job's tasks exactly as getTaskTemplates does, with the same offset-1 and offset*50
     * stopping rule.
     */
    private fun getTasks(offset : Int = 1) {
        viewModelScope.launch {
            try {
                when (val response =
                    activeProjRepository.getTaskList(jobId,projectId,offset-1)) {
                    is Result.Error -> {
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }

                    is Result.Success -> {
                        val data = response.data
                        availableTasks.addAll(
                            data.projTaskItems.filter { it.taskId != taskId }
                        )
                        if(data.total > offset*50) getTasks(offset + 1)

                    }
                }
            } catch (_: Exception) {
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun setTagSearchQuery(query: String) {
        tagSearchQuery.value = query
        // Show dropdown while the query is not empty
        showTagDropdown.value = query.isNotEmpty()
    }

    /**
     * Each toggle flips its flag, so a second call closes what the first opened.
     */
    fun togglePriorityMenu() { showPriorityMenu.value = !showPriorityMenu.value }
    fun toggleColorMenu() { showColorMenu.value = !showColorMenu.value }
    fun toggleMilesFromMenu() { showMilesFromMenu.value = !showMilesFromMenu.value }
    fun toggleBeforeTaskMenu() { showBeforeTaskMenu.value = !showBeforeTaskMenu.value }
    fun toggleTagDialog() { showTagDialog.value = !showTagDialog.value }
    fun toggleAssigneeDialog() { showAssigneeDialog.value = !showAssigneeDialog.value }

    fun dismissTagDropdown() {
        showTagDropdown.value = false
    }

    /**
     * Fills unset dates the same way setTaskDetail does, except that an end equal to the start is
     * kept as it is.
     */
    private fun loadTaskDetail(taskId: String) {
        viewModelScope.launch {
            try {
                _taskDetailState.value = AppState.Loading
                when (val result = activeProjRepository.getTaskDetail(taskId)) {
                    is Result.Error -> {
                        _taskDetailState.value = AppState.Error(result.error)
                        messagePasser.sendMessage(result.error)
                    }
                    is Result.Success -> {
                        val data = result.data
                        val start =
                            if(data.startTime.isEmpty() || data.startTime == "00-00-0000")
                                DateUtils.formatDate(DateUtils.getCurrentDateMillis())
                            else data.startTime
                        val end = if(data.endTime.isEmpty() || data.endTime == "00-00-0000"){
                            DateUtils.addDays(start,data.duration.toIntOrNull() ?: 0)
                        }else{
                            data.endTime
                        }
                        taskDetail.value = data.copy(
                            startTime = start,
                            endTime = end,
                            colorText = colors.find { it.first == data.color }?.second ?: data.colorText
                        )
                        // Recorded only after the unset-date fill, so a later restore uses the
                        // effective start.
                        previousStartTime = taskDetail.value.startTime
                        _taskDetailState.value = AppState.Success(taskDetail.value)
                    }
                }
            } catch (e: Exception) {
                _taskDetailState.value = AppState.Error(DataError.UNKNOWN.value)
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Sends the whole current snapshot for an existing task. A blank name stops before any state
     * change, leaving taskUpdateState untouched.
     */
    fun updateTaskDetail() {
        viewModelScope.launch {
            try {
                if(taskDetail.value.name.isEmpty()) {
                    messagePasser.sendMessage("Task Name can't be Empty")
                    return@launch
                }
                taskUpdateState.value = AppState.Loading
                when (val result = activeProjRepository.updateProjectTask(projectId,taskDetail.value)) {
                    is Result.Error -> {
                        taskUpdateState.value = AppState.Error(DataError.UNKNOWN.value)
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }
                    is Result.Success -> {
                        // A Success carrying false is reported as failure just like a
                        // Result.Error.
                        if (result.data) {
                            taskUpdateState.value = AppState.Success(true)
                            messagePasser.sendMessage("Task updated successfully")
                        }
                        else {
                            taskUpdateState.value = AppState.Error(DataError.UNKNOWN.value)
                            messagePasser.sendMessage(DataError.UNKNOWN.value)
                        }
                    }
                }
            } catch (e: Exception) {
                taskUpdateState.value = AppState.Error(DataError.UNKNOWN.value)
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Appends without checking for an existing equal tag, so adding the same tag twice stores it
     * twice.
     */
    fun addTag(newTag: String) {
        taskDetail.value = taskDetail.value.copy(
            tags = taskDetail.value.tags + newTag
        )
    }

    fun removeTag(tag: String) {
        // Drops every occurrence equal to the given tag.
        taskDetail.value = taskDetail.value.copy(
            tags = taskDetail.value.tags.filter { it != tag }
        )
    }

    fun updateMiles(miles: String) {
        taskDetail.value = taskDetail.value.copy(miles = miles)
    }

    fun updateMileOption(option: String) {
        taskDetail.value = taskDetail.value.copy(milesFrom = option)
    }

    /**
     * Passing null clears both the colour and its label.
     */
    fun updateColor(colorPair: Pair<Color, String>?) {
        taskDetail.value = taskDetail.value.copy(
            colorText = colorPair?.second ?: "",
            color = colorPair?.first
        )
    }

    fun updateTaskName(name: String) {
        taskDetail.value = taskDetail.value.copy(name = name)
    }

    /**
     * Stores the raw text but schedules with its integer value. For example, "4" from start S
     * gives end S+4 days, while "" or "abc" gives end equal to S. A blank start is first replaced
     * with today.
     */
    fun updateTaskDuration(duration: String) {
        val newDuration = duration.toIntOrNull() ?: 0
        val startTime = taskDetail.value.startTime.let {
            if (it.isEmpty()) DateUtils.formatDate(DateUtils.getCurrentDateMillis()) else it
        }
        val endTime = DateUtils.addDays(startTime, newDuration)
        taskDetail.value = taskDetail.value.copy(
            startTime = startTime,
            endTime = endTime,
            duration = duration
        )
    }

    fun updateTaskNote(notes: String) {
        taskDetail.value = taskDetail.value.copy(notes = notes)
    }

    fun updateTaskPriority(priority: String) {
        taskDetail.value = taskDetail.value.copy(priority = priority)
    }

    /**
     * Puts the new tag at the front of the suggestions and also attaches it to the task.
     */
    fun addTagInList(tag: String) {
        availableTags.add(0, tag)
        addTag(tag)
    }

    /**
     * Choosing a predecessor moves the start to its end date, or to today if that date is unset.
     * Clearing it restores previousStartTime, or today if none was recorded. Either way, end
     * becomes start plus the current duration, as in updateStartTime.
     */
    fun updateBeforeTask(task: ProjTaskItem?) {
        val curDuration = taskDetail.value.duration.toIntOrNull() ?: 0
        val startTime = if (task != null) {
            if (task.endDate.isNotEmpty() && task.endDate != "00-00-0000") task.endDate else {
                DateUtils.formatDate(DateUtils.getCurrentDateMillis())
            }
        } else {
            previousStartTime.ifEmpty { DateUtils.formatDate(DateUtils.getCurrentDateMillis()) }
        }

        val endTime = DateUtils.addDays(startTime, curDuration)
        taskDetail.value = taskDetail.value.copy(
            beforeTasks = if (task != null) BeforeTask(task.taskId,task.name) else null,
            startTime = startTime,
            endTime = endTime
        )
    }

    fun updateStartTime(date: String) {
        // Updating the start time should update the end time based on the duration so the task maintains its duration
        val curDuration = taskDetail.value.duration.toIntOrNull() ?: 0
        val endTime = DateUtils.addDays(date, curDuration)
        taskDetail.value = taskDetail.value.copy(startTime = date, endTime = endTime)
    }

    /**
     * Sets only the end date; duration is not recalculated, so the next start or duration change
     * overwrites this end date.
     */
    fun updateEndTime(date: String) {
        taskDetail.value = taskDetail.value.copy(endTime = date)
    }

    /**
     * Rebuilds the assignee list from ids against the loaded assignees. Ids with no match are
     * dropped, and if assignees have not loaded successfully the task ends up with none.
     */
    fun updateAssignees(assigneeIds: List<String>) {
        val assigneesList = (assigneesState.value as? AppState.Success)?.data ?: emptyList()
        val selectedAssignees = assigneesList.filter { assignee ->
            assigneeIds.contains(assignee.id)
        }
        taskDetail.value = taskDetail.value.copy(assignee = selectedAssignees)
    }

    /**
     * Matches by id, not by object equality.
     */
    fun removeAssignee(assignee: Assignee) {
        taskDetail.value = taskDetail.value.copy(
            assignee = taskDetail.value.assignee.filter { it.id != assignee.id }
        )
    }

    /**
     * Creates the task under both projectId and jobId, with the same blank-name check and result
     * handling as updateTaskDetail apart from the success message.
     */
    fun createTask(){
        viewModelScope.launch {
            try {
                if(taskDetail.value.name.isEmpty()) {
                    messagePasser.sendMessage("Task Name can't be Empty")
                    return@launch
                }
                taskUpdateState.value = AppState.Loading
                when(val res = activeProjRepository.createProjectTask(projectId,jobId,taskDetail.value)){
                    is Result.Error -> {
                        taskUpdateState.value = AppState.Error(DataError.UNKNOWN.value)
                        messagePasser.sendMessage(DataError.UNKNOWN.value)
                    }
                    is Result.Success -> {
                        if (res.data) {
                            taskUpdateState.value = AppState.Success(true)
                            messagePasser.sendMessage("Task created successfully")
                        }else{
                            taskUpdateState.value = AppState.Error(DataError.UNKNOWN.value)
                            messagePasser.sendMessage(DataError.UNKNOWN.value)
                        }
                    }
                }
            } catch (e: Exception) {
                taskUpdateState.value = AppState.Error(DataError.UNKNOWN.value)
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }
}
