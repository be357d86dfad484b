/*
 * Shows one image, loaded asynchronously by Coil from the img string, as a small square thumbnail
 * with rounded corners and a thin outline; tapping it calls onImageClick, and index only labels it
 * for accessibility.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage

@Composable
fun ToSaveImageUI(
    index: Int,
    img: String,
    onImageClick: () -> Unit
) {
    // Modifier order matters here: clickable comes before clip, so the tap area and ripple cover
    // the whole unclipped square, while the border reuses the 4 dp clip shape.
    AsyncImage(
        model = img,
        contentDescription = "Image $index",
        modifier = Modifier
            .aspectRatio(1f)
            .size(60.dp)
            .clickable { onImageClick() }
            .clip(RoundedCornerShape(4.dp))
            .border(
                width = 0.5.dp,
                color = MaterialTheme.colorScheme.onSurface,
                shape = RoundedCornerShape(4.dp)
            )
    )
}
