/*
 * Builds a lazy-list item lambda that, given an index, casts the entry at that position to
 * CheckItem and draws it as a raised card on the surface colour with no click handling. An entry
 * that is not a CheckItem makes the cast throw, and an index outside the list throws.
 */
package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.omnna.features.templates.check_lists.domain.model.CheckItem

/**
 * Read-only card showing a CheckItem's name and, if present, its notes
 */
fun checkItemCardContent(items: List<Any?>): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index] as CheckItem

    Card(
        modifier = Modifier.padding(vertical = 4.dp),
        colors = CardDefaults.cardColors().copy(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // Full width with 12dp inner padding, so both texts start at the same left edge inside the
        // card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp)
        ) {
            // The name is kept to one line and cut with an ellipsis, so long names do not grow the
            // card's height.
            Text(
                text = item.name,
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontSize = 16.sp
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Notes are optional: an empty string adds no second Text and no extra 4dp gap.
            if (item.notes.isNotEmpty()) {
                Text(
                    text = item.notes,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
        }
    }
}
