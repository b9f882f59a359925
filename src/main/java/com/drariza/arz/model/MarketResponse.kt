package com.drariza.arz.model

// API response with the current market snapshot
data class MarketResponse(
    val success: Boolean,
    val data: List<MarketItem>
)
