/*
 * Hosts the Compose UI. On creation it asks for the notification permission once, only on Android
 * 13 and later. It then builds a light or dark color scheme from the system setting and gives it
 * to ArzApp through both LocalArzColorScheme and ArzTheme. Whether the permission was asked is
 * kept in private shared preferences, so a denial is not asked about again on later launches. The
 * result callback only logs the outcome.
 */
package com.drariza.arz

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.drariza.arz.ui.theme.ArzColorScheme
import com.drariza.arz.ui.theme.ArzTheme
import com.drariza.arz.ui.theme.Blue
import com.drariza.arz.ui.theme.DarkGrayElement
import com.drariza.arz.ui.theme.LocalArzColorScheme
import com.drariza.arz.ui.theme.White

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the permission dialog is requested as the activity starts;
        // the request is asynchronous and the UI does not wait for the answer.
        checkAndRequestNotificationPermission()
        enableEdgeToEdge()
        setContent {
            // This one value picks every mode-dependent color below and is also passed as
            // ArzTheme's darkTheme, so the custom scheme and the theme stay in step.
            val systemInDarkTheme = isSystemInDarkTheme()
            // Used for both surface and background in dark mode, so the two match.
            val darkSurface = Color(0xFF1D2319)

            val customColors = ArzColorScheme(
                isDark = systemInDarkTheme,
                isAmoled = false,
                primary = Blue,
                primaryContainer = if (systemInDarkTheme) Color(0xFF1E3A8A) else Color(0xFF93C5FD),
                onPrimary = Color.White,
                onPrimaryContainer = if (systemInDarkTheme) Color.White else Color(0xFF001A40),
                secondary = DarkGrayElement,
                secondaryContainer = if (systemInDarkTheme) DarkGrayElement else Color(0xFFE2E8D9),
                onSecondary = Color.White,
                onSecondaryContainer = if (systemInDarkTheme) Color.White else Color(0xFF1D2319),
                surface = if (systemInDarkTheme) darkSurface else White,
                onSurface = if (systemInDarkTheme) Color.White else Color(0xFF1D2319),
                onSurfaceVariant = Color(0xFF94A3B8),
                background = if (systemInDarkTheme) darkSurface else Color(0xFFF1F5F9),
                onBackground = if (systemInDarkTheme) Color.White else Color(0xFF1D2319),
                outline = Color(0xFF64748B),
                error = Color(0xFFB91C1C),
                onError = Color.White
            )

            // The custom scheme is provided outside ArzTheme, so anything in ArzApp that reads
            // LocalArzColorScheme sees these colors; isAmoled is false in both places.
            CompositionLocalProvider(LocalArzColorScheme provides customColors) {
                ArzTheme(
                    darkTheme = systemInDarkTheme,
                    isAmoled = false,
                    primaryColor = Blue
                ) {
                    ArzApp()
                }
            }
        }
    }

    private fun checkAndRequestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from TIRAMISU (API 33), so older
        // versions return without asking or touching preferences.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return

        val sharedPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val alreadyAsked = sharedPrefs.getBoolean(KEY_NOTIF_PERMISSION_ASKED, false)

        // Once the flag is stored, later launches skip the check entirely, even if the user denied
        // or has since revoked the permission.
        if (!alreadyAsked) {
            val granted = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED

            if (!granted) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    REQUEST_CODE_POST_NOTIFICATIONS
                )
                // The flag is set right after the request rather than in the result callback, so
                // it is stored even if the dialog is dismissed without an answer; apply writes it
                // asynchronously.
                sharedPrefs.edit().putBoolean(KEY_NOTIF_PERMISSION_ASKED, true).apply()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this activity's notification request is handled; other request codes pass through
        // after the super call.
        if (requestCode == REQUEST_CODE_POST_NOTIFICATIONS) {
            // grantResults can be empty when the request is interrupted, so it is checked before
            // reading index 0, which matches the single permission requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("ArzFCM", "POST_NOTIFICATIONS permission granted")
            } else {
                Log.w("ArzFCM", "POST_NOTIFICATIONS permission denied")
            }
        }
    }

    companion object {
        private const val PREFS_NAME = "arz_prefs"
        private const val KEY_NOTIF_PERMISSION_ASKED = "notif_permission_asked"
        private const val REQUEST_CODE_POST_NOTIFICATIONS = 1001
    }
}
