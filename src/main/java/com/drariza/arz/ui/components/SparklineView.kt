/*
 * Draws a small price trend on a Canvas, in the rise or fall accent colour chosen by isUp.
 */
package com.drariza.arz.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.drariza.arz.ui.theme.ArzAccentDown
import com.drariza.arz.ui.theme.ArzAccentUp

/**
 * Draws normalized points (0..1, 1 at the top) as one line across the full width. Fewer than two
 * points draw nothing.
 */
@Composable
fun SparklineView(modifier: Modifier, points: List<Double>, isUp: Boolean) {
    val color = if (isUp) ArzAccentUp else ArzAccentDown
    Canvas(modifier) {
        if (points.size < 2) return@Canvas
        // The points are spaced evenly so the first sits at x = 0 and the last at the right edge.
        // For example, 4 points across 300 px step 100 px and land at 0, 100, 200 and 300. The
        // size check above keeps the divisor at least 1.
        val stepX = size.width / (points.size - 1)
        val path = Path()
        points.forEachIndexed { index, point ->
            val x = index * stepX
            // Canvas y grows downward, so the value is inverted: 1.0 maps to 0 (the top) and 0.0
            // maps to the full height.
            val y = (1f - point.toFloat()) * size.height
            if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        drawPath(path, color, style = Stroke(width = 2.dp.toPx()))
    }
}
