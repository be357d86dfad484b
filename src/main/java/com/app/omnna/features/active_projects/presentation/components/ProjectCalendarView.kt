/*
 * Lays out a month calendar by passing its inputs straight to three children: the month header,
 * the weekday names and the day grid. It holds no state of its own. The shown month changes only
 * when the caller handles the navigation callbacks and recomposes this view with a new yearMonth.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.omnna.features.active_projects.presentation.models.TaskWithDates
import com.app.omnna.features.active_projects.presentation.models.YearMonth

/**
 * Month calendar of the project's tasks: header with previous/next, weekday names, then the grid.
 */
@Composable
fun ProjectCalendarView(
    yearMonth: YearMonth,
    tasks: List<TaskWithDates>,
    taskSlots: Map<String, Int>,
    tasksPerDay: Map<String, List<TaskWithDates>>,
    onNavigatePrevious: () -> Unit,
    onNavigateNext: () -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        MonthHeader(
            yearMonth = yearMonth,
            onNavigatePrevious = onNavigatePrevious,
            onNavigateNext = onNavigateNext
        )
        DayNamesHeader()
        // The grid gets the task list together with the precomputed taskSlots and tasksPerDay
        // maps. This view neither builds those maps nor checks them against tasks.
        CalendarGrid(
            currentYearMonth = yearMonth,
            tasksWithDates = tasks,
            taskSlots = taskSlots,
            tasksPerDay = tasksPerDay
        )
    }
}
