/*
 * Shows a titled radio group of light, dark and system options. The caller holds the chosen
 * ThemeOptions and learns of taps through onThemeSelected. The selector keeps no state of its own,
 * so the marked option moves only when the caller passes the new value back in.
 */
package com.app.omnna.features.settings.presentation.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.app.omnna.common.doamin.ThemeOptions
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.current_theme_label
import melvenia.composeapp.generated.resources.dark_theme
import melvenia.composeapp.generated.resources.light_theme
import melvenia.composeapp.generated.resources.system_theme
import org.jetbrains.compose.resources.stringResource

@Composable
fun ThemeSelector(
    selectedTheme: ThemeOptions,
    onThemeSelected: (ThemeOptions) -> Unit
) {
    // This list sets the display order and pairs each option with its localized label.
    val options = listOf(
        ThemeOptions.LIGHT to stringResource(Res.string.light_theme),
        ThemeOptions.DARK to stringResource(Res.string.dark_theme),
        ThemeOptions.SYSTEM to stringResource(Res.string.system_theme)
    )
    // selectableGroup marks the column as one group, so accessibility services present its rows as
    // a single choice.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .selectableGroup()
    ) {
        Text(
            text = stringResource(Res.string.current_theme_label),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold)
        )
        // Each whole row is the tap target. selectable with Role.RadioButton lets a tap on the
        // label too select the theme and has the row announced as a radio button.
        options.forEach { (theme, label) ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(
                        selected = theme == selectedTheme,
                        onClick = { onThemeSelected(theme) },
                        role = Role.RadioButton
                    )
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onClick is null because the row already handles the tap; a handler here would
                // add a second, separate target.
                RadioButton(selected = theme == selectedTheme, onClick = null)
                Text(
                    text = label,
                    modifier = Modifier.padding(start = 12.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}
