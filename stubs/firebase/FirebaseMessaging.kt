// Stand-in for Firebase Cloud Messaging, as ArzApplication calls it: the real service needs Google Play
// services and Google's servers, which no machine here has. It completes each subscription
// successfully; no message is ever received. Not the real library.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task

class FirebaseMessaging private constructor() {
    fun subscribeToTopic(topic: String): Task<Void> = Task()

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
