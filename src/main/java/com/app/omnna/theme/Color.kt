/*
 * Declares the app's fixed palette as top-level Compose colors, which Theme.kt maps into its light
 * and dark Material schemes.
 */
package com.app.omnna.theme

import androidx.compose.ui.graphics.Color

// Brand colors
val lightGreen = Color(0xFF2D9C33)
/**
 * Lighter than lightGreen; each green is the primary color of the scheme that matches its name.
 */
val darkGreen = Color(0xFF56AF5B)

// System colors
val white = Color(0xFFF1F1F1)
val lightGrey = Color(0xFFF8F9FA)
val darkGrey = Color(0xFF7D848D)
val black = Color(0xFF1B1E28)

// Functional
val uiRed = Color(0xFFEF4444)
val uiBlue = Color(0xFF4469EF)
val uiOrange = Color(0xFFF97316)
val uiYellow = Color(0xFFEAB308)
val uiGrey = Color(0xFF64748B)
val uiGreen = Color(0xFF22C55E)

val canvasWhite: Color = Color(0xFFE6E6E6)
