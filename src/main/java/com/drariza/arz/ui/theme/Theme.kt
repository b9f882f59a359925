package com.drariza.arz.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not listed here keep the Material 3 dark defaults.
 */
private val DarkColorScheme = darkColorScheme(
    primary = ArzAccentBlue,
    onPrimary = Color.White,
    background = ArzBackground,
    onBackground = Color.White,
    surface = ArzCard,
    onSurface = Color.White
)

@Composable
fun ArzTheme(
    content: @Composable () -> Unit
) {
    // Always applies the dark scheme, whatever the system light or dark setting.
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = Typography,
        content = content
    )
}
