/*
 * Draws one home menu tile: a card holding a tinted icon above a one-line label, where a tap
 * anywhere on the inner column runs the caller's action. One resolved string serves as both the
 * icon's content description and the visible label, so the two always match.
 */
package com.app.omnna.features.home.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun HomeMenuItem(
    imageVector: ImageVector,
    contentDesc: StringResource,
    onMenuClick: () -> Unit
) {
    // Resolved in composition and shared by the icon description and the label text below.
    val menuName = stringResource(contentDesc)
    // The card keeps an 8dp vertical gap from its neighbours, uses the theme's surface colour and
    // sits at a 3dp elevation.
    Card(
        modifier = Modifier.padding(vertical = 8.dp),
        colors = CardDefaults.cardColors().copy(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 3.dp,
            pressedElevation = 0.dp
        )
    ) {
        // `clickable` comes before `padding`, so the 12dp inset also responds to taps.
        // `fillMaxSize` lets the tile take whatever space its parent gives it, with the content
        // centred.
        Column(
            modifier = Modifier
                .clickable(onClick = onMenuClick)
                .padding(12.dp)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Clipping before `background` keeps the 10%-alpha primary tint inside the 12dp
            // rounded corners. The 16dp padding around the 32dp icon makes a 64dp square.
            Box(modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.1f))
                .padding(16.dp),
                contentAlignment = Alignment.TopStart,
                content = {
                    Image(
                        imageVector = imageVector,
                        contentDescription = menuName,
                        modifier = Modifier.size(32.dp),
                        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary)
                    )
                })
            // Long names stay on one line and end in an ellipsis instead of making the tile
            // taller.
            Text(
                modifier = Modifier.padding(top = 12.dp),
                text = menuName,
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                ),
            )
        }
    }
}
