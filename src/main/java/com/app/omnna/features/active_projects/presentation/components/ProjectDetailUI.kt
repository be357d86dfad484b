/*
 * Shows a project's staff roles in one card, pairing each localized role label with the person's
 * name from ProjectDetail. The pairs are built as a list first and then drawn in order by a
 * private row helper, so adding a role means adding one pair here. Each row splits its width
 * evenly between label and name.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.app.omnna.features.active_projects.domain.model.ProjectDetail

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.account_manager
import melvenia.composeapp.generated.resources.project_manager
import melvenia.composeapp.generated.resources.project_scheduler
import melvenia.composeapp.generated.resources.service_coordinator
import melvenia.composeapp.generated.resources.site_superintendent

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * The project's five roles, one labelled row each.
 */
@Composable
fun ProjectDetailUI(projectDetail: ProjectDetail) {
    // This list's order is the on-screen order. Each pair holds a string resource, resolved later
    // in RoleRow, and the raw name.
    val roles = listOf(
        Res.string.site_superintendent to projectDetail.siteSuperintendent,
        Res.string.project_scheduler to projectDetail.projectScheduler,
        Res.string.project_manager to projectDetail.projectManager,
        Res.string.account_manager to projectDetail.accountManager,
        Res.string.service_coordinator to projectDetail.serviceCoordinator
    )
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        colors = CardDefaults.cardColors().copy(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp)
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each Pair is destructured into the label resource and the name.
            roles.forEach { (label, name) ->
                RoleRow(label, name)
            }
        }
    }
}

/**
 * Draws one role row. The two weight(1f) texts each take half the row, so a long name wraps inside
 * its half and does not push the label aside.
 */
@Composable
private fun RoleRow(label: StringResource, name: String) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(label),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurface
        )
        // The name is shown as given. An empty string leaves the right half blank, with no
        // placeholder.
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}
