/*
 * Draws a remember-me checkbox beside its label in a row; the caller holds the checked value and
 * receives every toggle through onValueChanged.
 */
package com.app.omnna.features.auth.presentation.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.remember_me
import org.jetbrains.compose.resources.stringResource

/**
 * Stateless: the box shows isChecked and stays unchanged until the caller passes the new value
 * back.
 */
@Composable
fun RememberUserCB(
    isChecked: Boolean,
    onValueChanged: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier.padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(
            checked = isChecked,
            onCheckedChange = onValueChanged
        )
        // Only the checkbox reacts to taps; this label has no click handler.
        Text(
            text = stringResource(Res.string.remember_me),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
