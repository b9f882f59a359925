package com.drariza.arz.model

// Represents the overall JSON response structure
data class HistoryResponse(
    val success: Boolean,
    val timezone: String,
    val generated_at: String,
    val days: List<HistoryDay>
)
