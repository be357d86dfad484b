/*
 * Turns a list of recorded paths into a new ImageBitmap: drawToBitmap rejects empty input, then
 * asBitmap points a CanvasDrawScope at a fresh bitmap canvas and runs drawStroke for each path.
 */
package com.app.omnna.features.active_projects.presentation.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import com.app.omnna.features.active_projects.presentation.models.PathData

fun drawToBitmap(paths: List<PathData>, size: IntSize): ImageBitmap? {
    // No paths, or a zero width or height, yields null instead of an empty bitmap, so callers must
    // handle null.
    if (paths.isEmpty() || size.width == 0 || size.height == 0)
        return null

    return CanvasDrawScope().asBitmap(
        size = Size(size.width.toFloat(), size.height.toFloat())
    ) {
        paths.forEach { pathData ->
            drawStroke(pathData.path)
        }
    }
}


fun CanvasDrawScope.asBitmap(
    size: Size,
    onDraw: DrawScope.() -> Unit
): ImageBitmap {
    val width = size.width.toInt()
    val height = size.height.toInt()

    val imageBitmap = ImageBitmap(width, height)
    // Density 1 makes one dp equal one pixel, so coordinates in onDraw map straight to bitmap
    // pixels.
    val density = androidx.compose.ui.unit.Density(1f)
    val layoutDirection = LayoutDirection.Ltr
    val canvas = Canvas(imageBitmap)

    // Temporarily redirects this scope to the bitmap canvas and restores its previous draw params afterwards
    draw(density, layoutDirection, canvas, size, onDraw)

    return imageBitmap
}
