/*
 * Renders an image, loaded by Coil from a String model, inside a Card with a right-aligned row of
 * Cancel and Delete text buttons below it. The buttons only forward clicks to the caller's
 * callbacks. The composable holds no state, so closing the dialog or removing the image is left to
 * the caller.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage

/**
 * Button content is kept in a top-level val, so every call passes the same lambda instance rather
 * than building a new one.
 */
private val cancelButtonLambda: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel", color = MaterialTheme.colorScheme.onSurface)
}

/**
 * Uses the theme's error color to set deletion apart from Cancel.
 */
private val deleteButtonLambda: @Composable RowScope.() -> Unit = {
    Text(text = "Delete", color = MaterialTheme.colorScheme.error)
}

/**
 * An attached image shown large, with Cancel and Delete; meant as the content of a Dialog.
 */
@Composable
fun ImageDialog(
    image: String,
    onDismiss: () -> Unit,
    onDeleteClick: () -> Unit
) {
    Card {
        Column(modifier = Modifier.padding(12.dp)) {
            // Fit scales the whole image to the full width while heightIn caps it at 400 dp, so
            // tall images shrink rather than being cropped. No content description is given.
            AsyncImage(
                model = image,
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 400.dp)
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                TextButton(onClick = onDismiss, content = cancelButtonLambda)
                TextButton(onClick = onDeleteClick, content = deleteButtonLambda)
            }
        }
    }
}
