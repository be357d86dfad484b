/*
 * Draws a one-line calendar header showing a localized month name and the year, placed between
 * left and right chevron buttons. The buttons only invoke the caller's callbacks. The caller owns
 * the displayed YearMonth and must pass a new one for the text to change. Month names come from
 * generated string resources that are resolved with stringResource during composition.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.omnna.features.active_projects.presentation.models.YearMonth
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.january
import melvenia.composeapp.generated.resources.february
import melvenia.composeapp.generated.resources.march
import melvenia.composeapp.generated.resources.april
import melvenia.composeapp.generated.resources.may
import melvenia.composeapp.generated.resources.june
import melvenia.composeapp.generated.resources.july
import melvenia.composeapp.generated.resources.august
import melvenia.composeapp.generated.resources.september
import melvenia.composeapp.generated.resources.october
import melvenia.composeapp.generated.resources.november
import melvenia.composeapp.generated.resources.december
import org.jetbrains.compose.resources.stringResource

/**
 * Icon lambdas are top-level vals, so each IconButton receives one shared instance. Their content
 * descriptions are fixed English text rather than resources.
 */
private val previousMonthIconLambda: @Composable () -> Unit = {
    Icon(Icons.Default.ChevronLeft, "Previous Month")
}

private val nextMonthIconLambda: @Composable () -> Unit = {
    Icon(Icons.Default.ChevronRight, "Next Month")
}

/**
 * Month and year between the previous and next buttons of the project calendar.
 */
@Composable
fun MonthHeader(
    yearMonth: YearMonth,
    onNavigatePrevious: () -> Unit,
    onNavigateNext: () -> Unit
) {
    // The list is ordered January to December, and the code treats month as 1-based, so index
    // month - 1 selects the name. For example, month 3 gives index 2, the march resource. A month
    // outside 1..12 throws IndexOutOfBoundsException.
    val monthNames = listOf(
        Res.string.january, Res.string.february, Res.string.march, Res.string.april,
        Res.string.may, Res.string.june, Res.string.july, Res.string.august,
        Res.string.september, Res.string.october, Res.string.november, Res.string.december
    )
    // SpaceBetween pushes the two buttons to the edges and leaves the title in the middle.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onNavigatePrevious, content = previousMonthIconLambda)
        // For example, month 12 renders the december resource, then a space, then the year number.
        Text(
            text = "${stringResource(monthNames[yearMonth.month - 1])} ${yearMonth.year}",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        IconButton(onClick = onNavigateNext, content = nextMonthIconLambda)
    }
}
