/*
 * Holds everything AttachmentInfo draws for one attachment: its text fields plus a ready Color and
 * ImageVector that tint and show the category icon.
 */
package com.app.omnna.common.doamin.model

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class TaskAttachmentDetail(
    val id: String,
    val title: String,
    val description: String,
    val fileName: String,
    val fileUrl: String,
    val fileCategory: String,
    val tag: String,
    val uploadedBy: String,
    val uploadedDate: String,
    val categoryColor: Color,
    val categoryIcon: ImageVector
)
