/*
 * Robolectric tests of what MainActivity does when it launches. One test checks the
 * topic-subscription log line and the home title. The other checks the notification permission
 * request, the flag kept in the "arz_prefs" shared preferences, the log after a denial, and that a
 * second launch asks nothing more.
 */
package com.drariza.arz

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
class AppTest {
    /**
     * The rule orders make the API rule run first. The local server and reset settings are then in
     * place before the compose rule launches the activity.
     */
    @get:Rule(order = 0) val api = ApiServerRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startSubscribesToTheTopicAndShowsHome() {
        assertTrue(ShadowLog.getLogsForTag("ArzFCM").any { it.msg == "Subscribed to arz_all topic" })
        compose.onNodeWithText("Arz Market").assertExists()
    }

    @Test
    fun notificationPermissionIsAskedOnceAndTheAnswerLogged() {
        // lastRequestedPermission is the request the activity made during launch.
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
        val prefs = compose.activity.getSharedPreferences("arz_prefs", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("notif_permission_asked", false))

        // Passing a denial back through the activity's callback is what should produce the
        // "denied" log line.
        compose.activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        assertTrue(ShadowLog.getLogsForTag("ArzFCM").any { it.msg == "POST_NOTIFICATIONS permission denied" })

        // A fresh activity is built while the asked flag is already stored. A null request shows
        // that this second start asked for nothing.
        val secondStart = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(shadowOf(secondStart).lastRequestedPermission)
    }
}
