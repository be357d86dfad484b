/*
 * Holds three fixed composable lambdas for the task detail screen: two one-line text labels for
 * slots whose content runs with a RowScope receiver, and an error-tinted warning banner for
 * content that runs inside an AnimatedVisibilityScope. Each is a val on an object, so each lambda
 * is created once and that same instance is passed wherever it is used. None takes parameters or
 * reads state other than the Material theme, so the caller alone decides when each one appears.
 */
package com.app.omnna.features.templates.tasks.presentation.screen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Suppress("NonAsciiCharacters", "FunctionName", "PropertyName", "ktlint:standard:property-naming", "ktlint:standard:function-naming")
internal object ComposableSingletonsAllTaskDetailScreen {
    /**
     * With maxLines = 1 and Ellipsis, a label that is too wide for its slot is cut and ends in an
     * ellipsis. It does not wrap onto a second line, so the slot's height stays the same.
     */
    internal val selectFilesText: @Composable() (RowScope.() -> Unit) =
        {
            Text(
                text = "Select Files to Upload",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

    /**
     * The RowScope receiver is not used inside the lambda. It only lets the lambda be passed where
     * RowScope content is expected.
     */
    internal val uploadAllText: @Composable() (RowScope.() -> Unit) =
        {
            Text(
                text = "Upload All",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

    /**
     * The first padding sits outside the tinted background and spaces the banner from its
     * neighbours. The second padding applies inside the tint. Swapping their order would change
     * which area gets coloured.
     */
    internal val uploadingWarning: @Composable() (AnimatedVisibilityScope.() -> Unit) =
        {
            Row(
                modifier = Modifier
                        .padding(vertical = 4.dp)
                        .background(
                            color = MaterialTheme.colorScheme.error
                                .copy(alpha = 0.1f),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon has a null contentDescription because the text next to it already
                // carries the message.
                Icon(
                    imageVector = Icons.Default.Warning,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.error
                )
                // weight(1f) gives the text all the width left after the icon and the 12 dp gap. A
                // long message then wraps inside the row instead of pushing past its edge.
                Text(
                    text = "Do not leave this page, Documents are uploading",
                    color = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.weight(1f)
                )
            }
        }
}
