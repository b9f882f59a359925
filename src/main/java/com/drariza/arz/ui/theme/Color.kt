package com.drariza.arz.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Fully opaque; these are the app background and card fills, in 0xAARRGGBB form.
 */
val ArzBackground = Color(0xFF050A1A) // Deep premium midnight blue
val ArzCard = Color(0xFF0E1628) // Clean grey-blue card color
val ArzAccentUp = Color(0.95f, 0.35f, 0.35f) // Red for price increases
val ArzAccentDown = Color(0.20f, 0.84f, 0.55f) // Green for price decreases
/**
 * White at 6% alpha, so borders only faintly lighten whatever they overlay.
 */
val ArzBorder = Color(1f, 1f, 1f, 0.06f)
val ArzAccentBlue = Color(0.23f, 0.55f, 0.96f)
val ArzMarketPink = Color(0.98f, 0.18f, 0.47f)
val ArzMarketOrange = Color(0.99f, 0.58f, 0.24f)
val ArzMarketPurple = Color(0.52f, 0.19f, 0.69f)
val White = Color.White
val Black = Color.Black
val Blue = ArzAccentBlue
val DarkGrayElement = Color(0xFF2A3126)
