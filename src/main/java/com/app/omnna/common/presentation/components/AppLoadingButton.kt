/*
 * Draws a Button whose enabled flag and content follow the given state. Only Loading changes
 * anything; Idle, Success and Error all show the text and accept clicks.
 */
package com.app.omnna.common.presentation.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.omnna.core.domain.state.AppState

/**
 * While uiState is Loading the button shows a spinner and takes no clicks.
 */
@Composable
fun AppLoadingButton(
    uiState: AppState<*, *>,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Star projections accept any T and E, so one button works with every screen's state type.
    val isLoading = uiState is AppState.Loading
    Button(
        onClick = onClick,
        enabled = !isLoading,
        modifier = modifier
    ) {
        if (isLoading) {
            // The 20dp size and thin stroke keep the spinner inside the button height, and
            // onPrimary keeps it visible on the filled background.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp
            )
        } else {
            Text(text = text)
        }
    }
}
