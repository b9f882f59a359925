package com.drariza.arz.model

import java.text.NumberFormat
import java.util.Locale

// Data class for a single gold instrument
data class GoldInstrument(
    val id: String,
    // Technical code (e.g., 18K 740)
    val code: String,
    // User-friendly name (e.g., "Gold 18K")
    val name: String,
    // Emoji symbol (e.g., 🪙)
    val symbol: String,
    // Current price
    val currentPrice: Double,
    val history: List<Double>,
    // Change ratio from previous day (e.g., 0.005 for +0.5%)
    val changeFromYesterday: Double
) {
    // Format the current price
    val formattedPrice: String get() = NumberFormat.getNumberInstance(Locale.US).format(currentPrice)

    // Format the change percentage
    val formattedChangeFromYesterday: String get() {
        val percentage = changeFromYesterday * 100
        // The sign is dropped, so -0.0123 shows as "1.23%"; direction comes from
        // isUpFromYesterday, which treats an unchanged price as up.
        return String.format(Locale.US, "%.2f%%", kotlin.math.abs(percentage))
    }

    // Check if the instrument is up from yesterday
    val isUpFromYesterday: Boolean get() = changeFromYesterday >= 0.0

    // Get a normalized trend data for visualization (0.0 to 1.0)
    val historyNormalized: List<Double> get() {
        // An empty history yields an empty list, which also makes the min and max fallbacks below
        // unreachable.
        if (history.isEmpty()) return emptyList()
        val min = history.minOrNull() ?: 0.0
        val max = history.maxOrNull() ?: 1.0
        // Equal values would divide by zero below, so a flat history maps to a middle line of 0.5.
        return if (max == min) {
            history.map { 0.5 } // All values were same
        } else {
            // Example: [2380000.0, 2400000.0] becomes [0.0, 1.0].
            history.map { (it - min) / (max - min) }
        }
    }

    companion object {
        /**
         * Display names are not unique here (two entries are "Gold 18K"), so match on the keyword
         * or market id.
         */
        val metadata: List<GoldInstrumentMetadata> = listOf(
            GoldInstrumentMetadata("18k", "Gold 18K", "\ud83e\udd47", "Gold 18K740"),
            GoldInstrumentMetadata("18k_750", "Gold 18K", "\ud83e\udd47", "Gold 18K750"),
            GoldInstrumentMetadata("24k", "Gold 24K", "\ud83e\udd47", "Gold 24K"),
            GoldInstrumentMetadata("dast", "Gold (Used)", "\ud83e\udd47", "Gold (Used)"),
            GoldInstrumentMetadata("sekeh", "New Coin", "\ud83e\ude99", "New Coin"),
            GoldInstrumentMetadata("bahar", "Old Coin", "\ud83e\ude99", "Old Coin"),
            GoldInstrumentMetadata("nim", "Coin 1/2", "\ud83e\ude99", "Coin 1/2"),
            GoldInstrumentMetadata("rob", "Coin 1/4", "\ud83e\ude99", "Coin 1/4"),
            GoldInstrumentMetadata("gerami", "Coin Gram", "\ud83e\udd47", "Coin Gram"),
            GoldInstrumentMetadata("ons", "Gold Ounce", "\ud83e\udd47", "Gold Ounce"),
            GoldInstrumentMetadata("silver", "Silver Ounce", "\ud83e\udd48", "Silver Ounce"),
            GoldInstrumentMetadata("plat", "Platinum Ounce", "\u26aa\ufe0f", "Platinum Ounce"),
            GoldInstrumentMetadata("pall", "Paladium Ounce", "\u26aa\ufe0f", "Paladium Ounce")
        )


        val mockData: List<GoldInstrument> = listOf(
            GoldInstrument("Gold 18K740", "18K 740", "Gold 18K","\ud83e\udd47", 2400000.0, listOf(2380000.0, 2400000.0), 0.004)
        )
    }
}
