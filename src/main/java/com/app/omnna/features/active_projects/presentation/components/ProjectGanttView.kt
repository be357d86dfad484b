/*
 * Draws a Gantt chart under a title: a month header, a date header and one row per task. All three
 * sit inside a single horizontally scrolling column, so they move together. The column width and
 * the header and row heights are fixed here and handed to each child. For that reason the headers
 * and rows share the same column width. A tap on a task row is passed up through onTaskClick.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.app.omnna.features.active_projects.presentation.models.GanttTimelineData
import com.app.omnna.features.active_projects.presentation.models.TaskWithDates

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.gantt_view_title

import org.jetbrains.compose.resources.stringResource

/**
 * Gantt chart of the project's tasks over the timeline, scrolled sideways; one row per task.
 */
@Composable
fun ProjectGanttView(
    tasks: List<TaskWithDates>,
    ganttData: GanttTimelineData,
    onTaskClick: (TaskWithDates) -> Unit
) {
    // Width of one timeline column. It is passed to both headers and every row, so changing it
    // here keeps them aligned.
    val columnWidth = 36.dp
    val headerHeight = 32.dp
    val rowHeight = 44.dp
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(
            text = stringResource(Res.string.gantt_view_title),
            modifier = Modifier.padding(bottom = 8.dp),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface
        )
        // One shared scroll state covers the headers and all rows. Giving them separate scrollers
        // would let the headers drift away from the rows. The title sits outside this column and
        // does not scroll.
        Column(modifier = Modifier.horizontalScroll(rememberScrollState())) {
            GanttMonthHeader(ganttData, columnWidth, headerHeight)
            GanttDateHeader(ganttData, columnWidth, headerHeight)
            // Rows are built eagerly with forEach, not lazily, so every task is composed at once.
            // An empty list shows only the two headers.
            tasks.forEach { task ->
                GanttTaskRow(
                    task = task,
                    ganttData = ganttData,
                    columnWidth = columnWidth,
                    rowHeight = rowHeight,
                    onTaskClick = onTaskClick
                )
            }
        }
    }
}
