package com.drariza.arz.model

// API response with exchange rates
data class FxResponse(
    val base: String,
    val date: String,
    val success: Boolean,
    val rates: Map<String, Double>
)
