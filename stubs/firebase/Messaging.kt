// Stand-in for the Firebase Kotlin extensions that ArzApplication calls (Firebase.messaging); see
// FirebaseMessaging.kt beside it. Not the real library.
package com.google.firebase.messaging.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
