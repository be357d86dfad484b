package com.app.omnna.features.active_projects.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.DateUtils
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.active_projects.domain.ActiveProjRepository
import com.app.omnna.features.active_projects.domain.model.ProjTaskItem
import com.app.omnna.features.active_projects.domain.model.ProjectDetail
import com.app.omnna.features.active_projects.domain.model.TaskStatus
import com.app.omnna.features.active_projects.presentation.models.GanttMonthSection
import com.app.omnna.features.active_projects.presentation.models.GanttTimelineData
import com.app.omnna.features.active_projects.presentation.models.ProjectDetailData
import com.app.omnna.features.active_projects.presentation.models.TaskWithDates
import com.app.omnna.features.active_projects.presentation.models.YearMonth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ProjectDetailViewModel(
    private val projectId: String,
    private val jobId: String,
    private val activeProjRepository: ActiveProjRepository,
    private val messagePasser: MessagePasser
) : ViewModel() {

    private val _uiState = MutableStateFlow<AppState<ProjectDetailData, String>>(AppState.Loading)
    val uiState = _uiState.asStateFlow()
    private var currentProjectDetail: ProjectDetail? = null
    private val _currentYearMonth = MutableStateFlow(YearMonth.current())
    val currentYearMonth: StateFlow<YearMonth> = _currentYearMonth.asStateFlow()
    private val allTasks = mutableListOf<ProjTaskItem>()

    init {
        refreshData()
    }

    /**
     * Function to refresh project data - resets state and launches fetch jobs
     */
    private fun refreshData() {
        _uiState.value = AppState.Loading
        getProjectRoles()
        getAllProjectTasks()
    }

    fun navigateToNextMonth() {
        _currentYearMonth.update { it.nextMonth() }
    }

    fun navigateToPreviousMonth() {
        _currentYearMonth.update { it.previousMonth() }
    }

    private fun getProjectRoles() {
        viewModelScope.launch {
            try {
                when (val result = activeProjRepository.getProjectRoles(projectId)) {
                    is Result.Error -> {
                        _uiState.value = AppState.Error(result.error)
                        messagePasser.sendMessage(result.error)
                    }

                    is Result.Success -> {
                        currentProjectDetail = result.data
                        checkAndEmitSuccess()
                    }
                }
            } catch (_: Exception) {
                _uiState.value = AppState.Error(DataError.UNKNOWN.value)
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    private fun getAllProjectTasks(offset: Int = 1) {
        viewModelScope.launch {
            try {
                if (offset == 1) {
                    allTasks.clear()
                }
                // The repository takes a zero-based page index while this method counts pages from
                // 1, so page 1 is requested as 0 and only the first page clears the accumulated
                // list.
                when (val result = activeProjRepository.getTaskList(jobId, projectId, offset - 1, showAll = true)) {
                    is Result.Error -> {
                        _uiState.value = AppState.Error(result.error)
                        messagePasser.sendMessage(result.error)
                    }

                    is Result.Success -> {
                        val pageData = result.data
                        allTasks.addAll(pageData.projTaskItems)
                        
                        // Check if we need to fetch more pages
                        if (pageData.total > offset * 50) {
                            // More data available, fetch next page
                            getAllProjectTasks(offset + 1)
                        } else {
                            // All pages fetched, emit success
                            checkAndEmitSuccess()
                        }
                    }
                }
            } catch (_: Exception) {
                _uiState.value = AppState.Error(DataError.UNKNOWN.value)
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Both fetches call this, and it only emits once the project detail has arrived; if tasks
     * finish first, the later roles result triggers the emit with the full task list. A failure of
     * either fetch is kept, not replaced by a success.
     */
    private fun checkAndEmitSuccess() {
        if (currentProjectDetail != null) {
            // Copied here on the main thread, where later task pages are still appended, so the
            // background work below reads a list that does not change under it.
            val tasks = allTasks.toList()
            viewModelScope.launch {
                val combinedData = withContext(Dispatchers.Default) {
                    val tasksWithDates = tasks.mapNotNull { task ->
                        val (plannedStart, plannedEnd) = when (task.status) {
                            // Completed tasks prefer actual dates for both ends, in-progress tasks
                            // prefer the actual start but the planned end, and all others prefer
                            // planned dates, each falling back to the other field when blank or
                            // zeroed.
                            TaskStatus.COMPLETE -> getValidDate(task.actualStartDate, task.startDate) to getValidDate(task.actualEndDate, task.endDate)
                            TaskStatus.IN_PROGRESS -> getValidDate(task.actualStartDate, task.startDate) to getValidDate(task.endDate, task.actualEndDate)
                            else -> getValidDate(task.startDate, task.actualStartDate) to getValidDate(task.endDate, task.actualEndDate)
                        }

                        // Tasks without a usable start and end are dropped, so they get no slot,
                        // no per-day entry and do not widen the timeline.
                        if (plannedStart.isNotBlank() && plannedStart != "0000-00-00" && plannedStart != "00-00-0000" &&
                            plannedEnd.isNotBlank() && plannedEnd != "0000-00-00" && plannedEnd != "00-00-0000"
                        ) {
                            TaskWithDates(
                                taskId = task.taskId,
                                name = task.name,
                                startDate = DateUtils.toDisplayDate(task.startDate),
                                endDate = DateUtils.toDisplayDate(task.endDate),
                                plannedStartDate = DateUtils.toIsoDate(plannedStart),
                                plannedEndDate = DateUtils.toIsoDate(plannedEnd),
                                actualStartDate = DateUtils.toDisplayDate(task.actualStartDate),
                                actualEndDate = DateUtils.toDisplayDate(task.actualEndDate),
                                status = task.status,
                                assignee = task.assignee,
                                color = task.color
                            )
                        } else {
                            null
                        }
                    }

                    val calculatedGanttData = calculateGanttData(tasksWithDates)
                    val taskSlots = calculateTaskSlots(tasksWithDates)
                    val tasksPerDay = calculateTasksPerDay(tasksWithDates)

                    ProjectDetailData(
                        projectDetail = currentProjectDetail,
                        tasksWithDates = tasksWithDates,
                        ganttData = calculatedGanttData,
                        calendarTaskSlots = taskSlots,
                        tasksPerDay = tasksPerDay
                    )
                }
                if (_uiState.value !is AppState.Error) _uiState.value = AppState.Success(combinedData)
            }
        }
    }

    /**
     * Calculates a stable slot for each task to ensure no overlaps in a Gantt-like layout.
     * This uses a greedy algorithm to pack tasks into the smallest number of vertical lanes.
     * @param tasks The list of tasks with their dates.
     * @return A map where the key is the Task ID and the value is the assigned lane number.
     */
    private fun calculateTaskSlots(tasks: List<TaskWithDates>): Map<String, Int> {
        val taskSlots = mutableMapOf<String, Int>()
        // Sorting by ISO date strings orders chronologically only because yyyy-MM-dd compares
        // lexicographically in date order; the overlap test below relies on the same property.
        val sortedTasks = tasks.sortedBy { it.plannedStartDate }

        // Each list in 'lanes' contains a list of occupied date ranges in that lane.
        // The range is stored as a Pair<StartDate, EndDate>.
        val lanes = mutableListOf<MutableList<Pair<String, String>>>()

        sortedTasks.forEach { task ->
            val taskStart = task.plannedStartDate
            val taskEnd = task.plannedEndDate
            var assignedLane = -1

            // Try to place the task in an existing lane
            for (laneIndex in lanes.indices) {
                val isOverlapping = lanes[laneIndex].any { occupiedRange ->
                    val occupiedStart = occupiedRange.first
                    val occupiedEnd = occupiedRange.second
                    // Check for overlap: (StartA <= EndB) and (EndA >= StartB)
                    taskStart <= occupiedEnd && taskEnd >= occupiedStart
                }

                if (!isOverlapping) {
                    assignedLane = laneIndex
                    break
                }
            }

            if (assignedLane == -1) {
                // If no existing lane is available, create a new one
                assignedLane = lanes.size
                lanes.add(mutableListOf(taskStart to taskEnd))
            } else {
                // Add the task's range to the chosen lane
                lanes[assignedLane].add(taskStart to taskEnd)
            }

            // A repeated task ID overwrites the earlier slot, leaving the earlier lane entry
            // occupied.
            taskSlots[task.taskId] = assignedLane
        }

        return taskSlots
    }

    /**
     * Keys are ISO dates; a task spanning three days is added to each of those three lists.
     */
    private fun calculateTasksPerDay(tasks: List<TaskWithDates>): Map<String, List<TaskWithDates>> {
        val taskMap = mutableMapOf<String, MutableList<TaskWithDates>>()
        tasks.forEach { task ->
            DateUtils.getDatesBetween(
                DateUtils.toDisplayDate(task.plannedStartDate),
                DateUtils.toDisplayDate(task.plannedEndDate)
            ).forEach { day ->
                val isoDay = DateUtils.toIsoDate(day)
                taskMap.getOrPut(isoDay) { mutableListOf() }.add(task)
            }
        }
        return taskMap
    }

    /**
     * Both zero forms, "00-00-0000" and "0000-00-00", are treated as empty here, as in the filter
     * above, so the fallback is used for either.
     */
    private fun getValidDate(primary: String, fallback: String): String =
        if (primary.isNotBlank() && primary != "00-00-0000" && primary != "0000-00-00") primary else fallback

    private fun calculateGanttData(tasks: List<TaskWithDates>): GanttTimelineData {
        if (tasks.isEmpty()) return GanttTimelineData()

        // Find the true minimum and maximum dates by comparing all tasks
        val minStartDate = tasks.minOf { DateUtils.toIsoDate(it.plannedStartDate) }
        val maxEndDate = tasks.maxOf { DateUtils.toIsoDate(it.plannedEndDate) }
        val minDate = DateUtils.toDisplayDate(minStartDate)
        val maxDate = DateUtils.toDisplayDate(maxEndDate)

        // Three days of padding on each side keep the first and last tasks off the edges; a
        // single-day task yields a seven-day timeline.
        val paddedMinDate = DateUtils.addDays(minDate, -3)
        val paddedMaxDate = DateUtils.addDays(maxDate, 3)

        val allDates = DateUtils.getDatesBetween(paddedMinDate, paddedMaxDate)
        // Guards against an empty range from getDatesBetween, which would otherwise produce no
        // sections.
        if (allDates.isEmpty()) return GanttTimelineData()

        val monthSections = mutableListOf<GanttMonthSection>()
        var currentMonth = -1
        var currentYear = -1
        var dayCount = 0
        var monthName = ""

        allDates.forEach { dateString ->
            val parts = dateString.split("-")
            // The display format is read as month-day-year, so the first and third parts are month
            // and year.
            val month = parts[0].toInt()
            val year = parts[2].toInt()
            // Year is compared as well so the same month in consecutive years starts a new
            // section.
            if (year != currentYear || month != currentMonth) {
                // The -1 sentinel skips emitting a section before the first date; the last open
                // section is flushed after the loop.
                if (currentMonth != -1) monthSections.add(GanttMonthSection(monthName, dayCount))
                currentYear = year
                currentMonth = month
                dayCount = 1
                monthName = DateUtils.getMonthName(month)
            } else {
                dayCount++
            }
        }
        if (currentMonth != -1) monthSections.add(GanttMonthSection(monthName, dayCount))

        return GanttTimelineData(
            timelineDates = allDates,
            monthSections = monthSections,
        )
    }

}
