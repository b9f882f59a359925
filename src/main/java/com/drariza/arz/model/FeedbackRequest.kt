package com.drariza.arz.model

// Body of a feedback request to the API
data class FeedbackRequest(
    val message: String
)
