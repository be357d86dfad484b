/*
 * Draws one tappable card with a centered icon above a label, and runs the onClick it is given.
 * The card supplies the surface color and a light elevation. The inner column carries both the
 * click and the padding, so the whole padded area reacts to a tap. It has no selected or disabled
 * state.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

@Composable
fun ImagePickingItem(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit
) {
    Card(
        colors = CardDefaults.cardColors().copy(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp)
    ) {
        // clickable comes before padding in the chain, so the touch area and ripple include the
        // padding. Swapping the two would shrink the target to the content.
        Column(
            modifier = Modifier
                .clickable { onClick() }
                .padding(horizontal = 24.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The description is null so accessibility services skip the icon and rely on the
            // label text below it.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.size(32.dp)
            )
            Text(text = label, color = MaterialTheme.colorScheme.onSurface)
        }
    }
}
