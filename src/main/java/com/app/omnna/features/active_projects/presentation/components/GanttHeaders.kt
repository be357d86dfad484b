/*
 * Draws the two header rows of a Gantt timeline from GanttTimelineData. The month row gives each
 * section a box as wide as its dateCount times the column width. The date row gives each entry in
 * timelineDates one box of exactly that width. Both rows lay out boxes in list order with no gaps,
 * so month edges line up with day columns only when the dateCount values add up to the number of
 * timelineDates.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.omnna.features.active_projects.presentation.models.GanttTimelineData

@Composable
fun GanttMonthHeader(ganttData: GanttTimelineData, columnWidth: Dp, headerHeight: Dp) {
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
        ganttData.monthSections.forEach { section ->
            Box(
                modifier = Modifier
                    .width(columnWidth * section.dateCount)
                    .height(headerHeight)
                    .background(MaterialTheme.colorScheme.primary.copy(0.1f))
                    .border(0.5.dp, MaterialTheme.colorScheme.outline),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = section.monthName,
                    fontSize = 13.sp, fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.padding(horizontal = 4.dp),
                    maxLines = 1, overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

@Composable
fun GanttDateHeader(ganttData: GanttTimelineData, columnWidth: Dp, headerHeight: Dp) {
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
        ganttData.timelineDates.forEach { dateStr ->
            val dayNum = dateStr.split("-")[1]
            Box(
                modifier = Modifier
                    .width(columnWidth)
                    .height(headerHeight - 6.dp)
                    .border(0.5.dp, MaterialTheme.colorScheme.outline),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = dayNum,
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurface.copy(0.7f)
                )
            }
        }
    }
}
