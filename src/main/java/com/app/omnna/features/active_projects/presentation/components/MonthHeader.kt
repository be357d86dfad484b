package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * The second argument is the content description read by accessibility services.
 */
private val previousMonthIconLambda: @Composable () -> Unit = {
    Icon(Icons.Default.ChevronLeft, "Previous Month")
}

/**
 * Hardcoded English description, unlike the resource-based strings used by the filter sheet.
 */
private val nextMonthIconLambda: @Composable () -> Unit = {
    Icon(Icons.Default.ChevronRight, "Next Month")
}
