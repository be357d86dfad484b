/*
 * Renders a compact rounded chip with an assignee's name, optionally followed by a small close
 * icon that runs a removal callback. Whether onRemove is null alone decides if the icon appears.
 * The chip keeps no state, so removing the assignee is left to whoever supplies the callback.
 */
package com.app.omnna.common.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.omnna.common.doamin.model.Assignee

@Composable
fun AssigneeChip(
    assignee: Assignee,
    onRemove: (() -> Unit)? = null
) {
    // Uses the theme's onSurface color at 10% alpha, so the tint follows the active color scheme.
    val backgroundColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f)
    val chipShape = RoundedCornerShape(6.dp)

    // This padding sits outside the tinted surface, spacing stacked chips apart without enlarging
    // the colored area.
    Surface(
        color = backgroundColor,
        shape = chipShape,
        modifier = Modifier.padding(vertical = 4.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
        ) {
            // The 8dp end padding applies even without an icon, leaving trailing space after the
            // name.
            Text(
                text = assignee.name,
                modifier = Modifier.padding(end = 8.dp),
                fontSize = 14.sp
            )
            // With a null onRemove no icon is composed and nothing in the chip is clickable.
            onRemove?.let {
                // Only this 16dp icon, not the whole chip, triggers the callback.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Remove assignee",
                    modifier = Modifier
                        .size(16.dp)
                        .clickable(onClick = it)
                )
            }
        }
    }
}
