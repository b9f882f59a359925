// Stand-in for the Firebase entry point of the Kotlin extensions; see FirebaseMessaging.kt beside it.
// Not the real library.
package com.google.firebase.ktx

object Firebase
