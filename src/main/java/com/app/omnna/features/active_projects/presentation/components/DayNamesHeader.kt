/*
 * Draws one row of seven weekday labels, Sunday to Saturday, each centered in an equal-width cell
 * in small, semi-bold, partly transparent text.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.fri
import melvenia.composeapp.generated.resources.mon
import melvenia.composeapp.generated.resources.sat
import melvenia.composeapp.generated.resources.sun
import melvenia.composeapp.generated.resources.thu
import melvenia.composeapp.generated.resources.tue
import melvenia.composeapp.generated.resources.wed
import org.jetbrains.compose.resources.stringResource

@Composable
fun DayNamesHeader() {
    // List order decides column order, so Sunday sits leftmost, and a grid drawn below lines up
    // with these labels only if its weeks also start on Sunday.
    val dayNames = listOf(
        stringResource(Res.string.sun),
        stringResource(Res.string.mon),
        stringResource(Res.string.tue),
        stringResource(Res.string.wed),
        stringResource(Res.string.thu),
        stringResource(Res.string.fri),
        stringResource(Res.string.sat)
    )
    // The 8 dp bottom padding separates the labels from content below.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        // Giving every label weight(1f) splits the full width into seven equal cells, which leaves
        // SpaceEvenly no spare room to spread, so columns stay aligned however long each localized
        // name is.
        dayNames.forEach { dayName ->
            Text(
                text = dayName,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        }
    }
}
