/*
 * Supplies a fixed palette of task colours in the order listed, each paired with a display name.
 */
package com.app.omnna.common.presentation.components

import androidx.compose.ui.graphics.Color

fun getTaskColorList(): List<Pair<Color, String>> {
    return listOf(
        Color(0xFFFF0000) to "Red",
        Color(0xFFDC143C) to "Crimson",
        Color(0xFFFF8C00) to "Dark Orange",
        Color(0xFFFFD700) to "Gold",
        Color(0xFFFFFF00) to "Yellow",
        Color(0xFF7FFF00) to "Chartreuse",
        Color(0xFF00FF00) to "Lime",
        Color(0xFF008080) to "Teal",
        Color(0xFF1E90FF) to "Dodger Blue",
        Color(0xFF808080) to "Gray"
    )
}

/**
 * Built once when the file is initialised. The JVM name is needed because the getter's default
 * name, getTaskColorList, would clash with the function above.
 */
@get:JvmName("taskColorList")
val taskColorList: List<Pair<Color, String>> = getTaskColorList()
