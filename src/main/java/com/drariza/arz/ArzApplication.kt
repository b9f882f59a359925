/*
 * Subscribes the app to the arz_all Firebase Cloud Messaging topic when the process starts, before
 * any activity is created, and logs whether the subscription succeeded or failed.
 */
package com.drariza.arz

import android.app.Application
import android.util.Log
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging

class ArzApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Firebase.messaging.subscribeToTopic("arz_all")
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d("ArzFCM", "Subscribed to arz_all topic")
                } else {
                    Log.d("ArzFCM", "Failed to subscribe to arz_all topic", task.exception)
                }
            }
    }
}
