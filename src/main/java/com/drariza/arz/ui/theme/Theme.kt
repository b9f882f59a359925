package com.drariza.arz.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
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

/**
 * The app's own colour roles; MainActivity provides them through LocalArzColorScheme.
 */
data class ArzColorScheme(
    val isDark: Boolean,
    val isAmoled: Boolean,
    val primary: Color,
    val primaryContainer: Color,
    val onPrimary: Color,
    val onPrimaryContainer: Color,
    val secondary: Color,
    val secondaryContainer: Color,
    val onSecondary: Color,
    val onSecondaryContainer: Color,
    val surface: Color,
    val onSurface: Color,
    val onSurfaceVariant: Color,
    val background: Color,
    val onBackground: Color,
    val outline: Color,
    val error: Color,
    val onError: Color
)

val LocalArzColorScheme = staticCompositionLocalOf<ArzColorScheme> { error("No ArzColorScheme provided") }

@Composable
fun ArzTheme(
    darkTheme: Boolean,
    isAmoled: Boolean,
    primaryColor: Color,
    content: @Composable () -> Unit
) {
    // Always applies the dark scheme, whatever the system light or dark setting.
    // Only its primary colour is the one MainActivity passes.
    MaterialTheme(
        colorScheme = DarkColorScheme.copy(primary = primaryColor),
        typography = Typography,
        content = content
    )
}
