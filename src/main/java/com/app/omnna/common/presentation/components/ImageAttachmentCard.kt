/*
 * Shows an image attachment as a rounded, lightly tinted card, with the image loaded from the
 * attachment's file URL and AttachmentInfo for the same attachment below it. The edit and delete
 * callbacks and showActions pass straight through to AttachmentInfo, and the card handles no
 * clicks itself.
 */
package com.app.omnna.common.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.app.omnna.common.doamin.model.TaskAttachmentDetail

@Composable
fun ImageAttachmentCard(
    attachment: TaskAttachmentDetail,
    onEditItem: (TaskAttachmentDetail) -> Unit,
    onDeleteItem: () -> Unit,
    showActions: Boolean = true
) {
    Box(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
            .padding(12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Coil loads fileUrl asynchronously. The fixed 200dp height with Crop fills the width
            // and trims overflow, so every card has the same image height whatever the aspect
            // ratio.
            AsyncImage(
                model = attachment.fileUrl,
                contentDescription = attachment.title,
                modifier = Modifier.fillMaxWidth().height(200.dp).clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop,
            )
            AttachmentInfo(
                detail = attachment,
                onEditItem = onEditItem,
                onDeleteItem = onDeleteItem,
                showActions = showActions
            )
        }
    }
}
