/*
 * Renders one project as a card showing its name and job name, with two separate tap targets. A
 * tap anywhere on the row passes the project to onClick. The info icon button calls
 * onViewDetailsClick, which takes no argument, so the caller's lambda must already know which
 * project it belongs to.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.omnna.features.active_projects.domain.model.ActiveProject

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.job_name
import melvenia.composeapp.generated.resources.view_details

import org.jetbrains.compose.resources.stringResource

/**
 * One project card: tapping the card opens its tasks, the info button its detail.
 */
@Composable
fun ProjectItemUI(
    activeProjectItem: ActiveProject,
    onClick: (ActiveProject) -> Unit,
    onViewDetailsClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        colors = CardDefaults.cardColors().copy(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 3.dp,
            pressedElevation = 0.dp
        )
    ) {
        // The click sits on the row before the padding, so the padded area reacts too. The row has
        // no end padding, so the icon button's touch area runs to the card edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick(activeProjectItem) }
                .padding(start = 16.dp, top = 8.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column whatever space is left after the icon button, so
            // long text wraps instead of pushing the button out.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Long names stop at two lines with an ellipsis. The explicit fontSize overrides
                // the size from titleMedium.
                Text(
                    text = activeProjectItem.projectName,
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 18.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // The label and the value are joined with a colon here, so the resource holds only
                // the label without the separator.
                Text(
                    text = "${stringResource(Res.string.job_name)}: ${activeProjectItem.projectJobName}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface
                )
            }
            // IconButton takes its own taps, so pressing the icon calls only onViewDetailsClick
            // and never the row's onClick.
            IconButton(onClick = onViewDetailsClick) {
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = stringResource(Res.string.view_details)
                )
            }
        }
    }
}
