/*
 * Draws one task's bar on a Gantt timeline row. It finds the task's planned start and end among
 * the timeline's dates and sizes the row to the width of all date columns. It then tints the
 * column for today and lays a colored, clickable bar with the task name over the task's columns. A
 * tap passes the task back through onTaskClick.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.omnna.core.utils.DateUtils
import com.app.omnna.features.active_projects.presentation.models.GanttTimelineData
import com.app.omnna.features.active_projects.presentation.models.TaskWithDates

@Composable
fun GanttTaskRow(
    task: TaskWithDates,
    ganttData: GanttTimelineData,
    columnWidth: Dp,
    rowHeight: Dp,
    onTaskClick: (TaskWithDates) -> Unit
) {

    // Each timeline entry is converted with DateUtils.toIsoDate before it is compared, so the
    // task's planned dates are matched in that form, and the first matching column wins.
    val startIndex = ganttData.timelineDates.indexOfFirst {
        DateUtils.toIsoDate(it) == task.plannedStartDate
    }
    val endIndex = ganttData.timelineDates.indexOfFirst {
        DateUtils.toIsoDate(it) == task.plannedEndDate
    }

    // If either date is missing from the timeline, the whole row is skipped, including its border
    // and the today highlight.
    if (startIndex == -1 || endIndex == -1) return

    // Both ends count, so a start at column 2 and an end at column 4 give a bar three columns
    // wide.
    val taskDuration = endIndex - startIndex + 1

    Box(
        modifier = Modifier
            .width(columnWidth * ganttData.timelineDates.size)
            .height(rowHeight)
            .border(0.2.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)),
        contentAlignment = Alignment.TopStart
    ) {

        // Highlight the column of today's date
        ganttData.timelineDates.forEachIndexed { index, dateString ->
            val parts = dateString.split("-")
            // Timeline strings are read with the month first, the day second and the year third,
            // and only strings with exactly three parts are checked.
            if (parts.size == 3) {
                val day = parts[1].toInt()
                val month = parts[0].toInt()
                val year = parts[2].toInt()

                if (DateUtils.isToday(year, month, day)) {
                    // This tint is drawn before the task bar, so the bar paints over it in the
                    // Box's stacking order.
                    Box(
                        modifier = Modifier
                            .offset(x = columnWidth * index)
                            .width(columnWidth)
                            .fillMaxHeight()
                            .background(
                                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.15f)
                            )
                    )
                }
            }
        }

        // A task with no color of its own falls back to the theme's primary color.
        val taskColor = task.color ?: MaterialTheme.colorScheme.primary

        // The vertical padding keeps the bar 8.dp inside the row at top and bottom. Because
        // clickable comes before the horizontal padding, taps anywhere on the bar count, not just
        // on the inset text area.
        Box(
            modifier = Modifier
                .padding(vertical = 8.dp)
                .offset(x = columnWidth * startIndex)
                .width(columnWidth * taskDuration)
                .fillMaxHeight()
                .background(
                    color = taskColor.copy(alpha = 0.9f),
                    shape = RoundedCornerShape(4.dp)
                )
                .clickable { onTaskClick(task) }
                .padding(horizontal = 8.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // The name stays on one white line and is cut with an ellipsis when it is wider than
            // the bar.
            Text(
                text = task.name,
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
