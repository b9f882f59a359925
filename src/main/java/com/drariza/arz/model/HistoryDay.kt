package com.drariza.arz.model

import com.google.gson.annotations.SerializedName

// Represents a single day's data
data class HistoryDay(
    val date: String,
    @SerializedName("source_file") val sourceFile: String,
    val data: List<MarketItem>
)
