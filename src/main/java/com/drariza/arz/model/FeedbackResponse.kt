/*
 * Pairs a status string with a message; both are required and non-null.
 */
package com.drariza.arz.model

data class FeedbackResponse(
    val status: String,
    val message: String
)
