// Stand-in for Google Play services' Task, as ArzApplication calls it: Firebase Cloud Messaging needs
// Google Play services and Google's servers, which no machine here has. Not the real library.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

/**
 * An operation that has already completed: successfully when exception is null.
 */
class Task<T>(val exception: Exception? = null) {
    val isSuccessful: Boolean get() = exception == null

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }
}
