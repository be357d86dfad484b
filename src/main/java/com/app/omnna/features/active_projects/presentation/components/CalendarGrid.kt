/*
 * Renders a month as a seven-column grid of fixed-height day cells, each showing the day number
 * and up to four colored task bars. CalendarGrid lays out blank and numbered cells in week rows
 * and passes each numbered day to CalendarDayCell. The caller supplies two precomputed lookups:
 * tasksPerDay, keyed by the ISO form of a date, and taskSlots, which gives each task id one bar
 * position, so a task keeps the same bar row on every day it appears.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.omnna.core.utils.DateUtils
import com.app.omnna.features.active_projects.presentation.models.TaskWithDates
import com.app.omnna.features.active_projects.presentation.models.YearMonth

@Composable
fun CalendarGrid(
    currentYearMonth: YearMonth,
    tasksWithDates: List<TaskWithDates>,
    taskSlots: Map<String, Int>,
    tasksPerDay: Map<String, List<TaskWithDates>>
) {
    val daysInMonth = DateUtils.getDaysInMonth(currentYearMonth.year, currentYearMonth.month)
    val firstDayOfWeek = DateUtils.getFirstDayOfWeek(currentYearMonth.year, currentYearMonth.month)

    // Leading nulls pad the first week up to the month's first weekday.
    val gridCells: List<Int?> = buildList {
        // firstDayOfWeek is used as a count of blank cells, so a value of 3 with a 30-day month
        // yields 33 cells.
        repeat(firstDayOfWeek) { add(null) }
        for (day in 1..daysInMonth) { add(day) }
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        // Chunking by 7 makes each chunk one week row; the 33 cells above give four full rows and
        // a last row of 5.
        gridCells.chunked(7).forEach { week ->
            Row(modifier = Modifier.fillMaxWidth()) {
                week.forEach { day ->
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        if (day != null) {
                            CalendarDayCell(day, currentYearMonth, tasksWithDates, taskSlots, tasksPerDay)
                        } else {
                            // Blank cells keep the 65dp day height so rows stay the same height.
                            Box(modifier = Modifier.height(65.dp))
                        }
                    }
                }
                // Pads a short final week with weighted empty boxes so its cells match the width
                // of cells in full rows; a 5-cell week gets 2 fillers.
                repeat(7 - week.size) {
                    Box(modifier = Modifier.weight(1f).height(65.dp))
                }
            }
        }
    }
}

@Composable
fun CalendarDayCell(
    day: Int,
    currentYearMonth: YearMonth,
    tasksWithDates: List<TaskWithDates>,
    taskSlots: Map<String, Int>,
    tasksPerDay: Map<String, List<TaskWithDates>>
) {
    val isToday = DateUtils.isToday(currentYearMonth.year, currentYearMonth.month, day)
    // Builds a zero-padded month-day-year string, so month 3 and day 7 become 03 and 07, which
    // toIsoDate converts to the key form used by tasksPerDay.
    val dateString = "${currentYearMonth.month.toString().padStart(2, '0')}-${day.toString().padStart(2, '0')}-${currentYearMonth.year.toString().padStart(4, '0')}"
    // A day with no entry in tasksPerDay draws no bars.
    val dayTasks = tasksPerDay[DateUtils.toIsoDate(dateString)] ?: emptyList()

    Box(
        modifier = Modifier
            .height(65.dp)
            .background(
                if (isToday) MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
                else Color.Transparent
            ),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = day.toString(),
                modifier = Modifier.padding(top = 2.dp),
                color = if (isToday) MaterialTheme.colorScheme.primary
                               else MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal
            )

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 2.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Only slots 0 to 3 are drawn; a task whose slot is missing or above 3 gets no bar
                // here.
                for (slot in 0..3) {
                    // If several tasks on this day share a slot, only the first in dayTasks is
                    // shown.
                    val task = dayTasks.firstOrNull { taskSlots[it.taskId] == slot }
                    if (task != null) {
                        // Bars stack inside one Box through top padding of slot times 6dp, so slot
                        // 2 starts 12dp down and the 4dp bars leave 2dp gaps; a task without a
                        // color uses the theme primary.
                        Box(
                            modifier = Modifier
                                .padding(top = (slot * 6).dp)
                                .fillMaxWidth()
                                .height(4.dp)
                                .background(task.color ?: MaterialTheme.colorScheme.primary)
                        )
                    }
                }
            }
        }
    }
}
