package com.app.omnna.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Callers decide dark or light, so this theme never reads the system setting itself. Typography is
 * rebuilt on each recomposition of this function.
 */
@Composable
fun AppTheme(
        isDarkTheme: Boolean,
        content: @Composable () -> Unit
) {
    // Only the color scheme and typography are overridden; shapes stay at the Material defaults.
    MaterialTheme(
            colorScheme = if (isDarkTheme) darkScheme else lightScheme,
            typography = montserratTypography(),
            content = content
    )
}

// Roles not set here keep the Material defaults
private val darkScheme =
        darkColorScheme(
                // Primary - Main interactive elements
                primary = darkGreen,            // Base color for primary elements
                onPrimary = white,               // Text/icons on primary surfaces

                // Secondary - Less prominent elements
                secondary = lightGreen,         // Secondary base color
                onSecondary = white,               // Text/icons on secondary surfaces

                // Tertiary - For special accents
                tertiary = lightGrey,                    // Tertiary base color
                onTertiary = darkGrey,                  // Text/icons on tertiary surfaces

                // Background - Cards, dialogs, etc
                background = black,           // Base background
                onBackground = white,             // Text/icons on background
                surface = black,                         // Surface elements
                onSurface = white                  // Text/icons on surfaces
        )

/**
 * Mirrors the dark scheme with the greens and greys swapped: the primary here is the darker green
 * used as secondary in dark mode, and content on primary and secondary uses black instead of
 * white. Background and surface are the same color in both schemes, so surfaces are set apart only
 * by elevation tint or borders.
 */
private val lightScheme =
        lightColorScheme(
                // Primary - Main interactive elements
                primary = lightGreen,            // Base color for primary elements
                onPrimary = black,               // Text/icons on primary surfaces

                // Secondary - Less prominent elements
                secondary = darkGreen,         // Secondary base color
                onSecondary = black,               // Text/icons on secondary surfaces

                // Tertiary - For special accents
                tertiary = darkGrey,                    // Tertiary base color
                onTertiary = lightGrey,                  // Text/icons on tertiary surfaces

                // Background - Cards, dialogs, etc
                background = white,           // Base background
                onBackground = black,             // Text/icons on background
                surface = white,                         // Surface elements
                onSurface = black                  // Text/icons on surfaces
        )
