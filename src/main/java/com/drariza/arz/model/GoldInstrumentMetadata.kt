package com.drariza.arz.model

/**
 * Several entries share a display name; the keyword and market id distinguish them.
 */
data class GoldInstrumentMetadata(
    // The keyword the API uses to group items (e.g., "18k", "sekeh")
    val apiCodeKeyword: String,
    // The user-friendly display name (e.g., "Gold 18K")
    val name: String,
    // The emoji symbol for this instrument
    val symbol: String,
    // The market id of this instrument
    val marketId: String
)
