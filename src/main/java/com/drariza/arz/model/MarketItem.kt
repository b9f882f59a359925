package com.drariza.arz.model

// Represents a single market data entry inside a day's "data" array
data class MarketItem(
    val id: String,
    val currency: String,
    val price: String,
    val timestamp: String,
    val combined: String
)
