/*
 * Describes one currency quote with its price history and its change since yesterday, and derives
 * display values from them. It produces a US-formatted price, an unsigned two-decimal percent with
 * the direction given by a separate flag, and the history rescaled to the 0..1 range. The
 * companion holds five fixed sample rates.
 */
package com.drariza.arz.model

import java.text.NumberFormat
import java.util.Locale

data class CurrencyRate(
    val id: String,
    val code: String,
    val name: String,
    val currentPrice: Double,
    val history: List<Double>,
    val flag: String,
    val changeFromYesterday: Double, // Fraction, e.g. 0.0025 for +0.25%
    val timestamp: String = ""
) {
    /**
     * Uses US grouping, so 50000.0 shows as 50,000; the default number instance keeps at most
     * three fraction digits.
     */
    val formattedPrice: String
        get() = NumberFormat.getNumberInstance(Locale.US).format(currentPrice)

    val formattedChangeFromYesterday: String
        get() {
            val percent = changeFromYesterday * 100
            // The sign is dropped here, so 0.0025 and -0.0025 both give 0.25%; callers must pair
            // this with isUpFromYesterday.
            return String.format(Locale.US, "%.2f%%", kotlin.math.abs(percent))
        }

    /**
     * Zero counts as up, so an unchanged rate reports up.
     */
    val isUpFromYesterday: Boolean
        get() = changeFromYesterday >= 0.0

    val historyNormalized: List<Double>
        get() {
            if (history.isEmpty()) return emptyList()
            val min = history.minOrNull() ?: 0.0
            val max = history.maxOrNull() ?: 1.0
            val range = max - min
            // A flat history would divide by a zero range, so every point is placed at the middle,
            // 0.5.
            if (max == min) return history.map { 0.5 }
            // Example: a min of 49500 and a max of 50100 give a range of 600, so 49800 maps to 0.5
            // and 50000 maps to about 0.833.
            return history.map { (it - min) / range }
        }

    companion object {
        // Mock data
        val mockData = listOf(
            CurrencyRate(
                id = "1",
                code = "USD",
                name = "US Dollar",
                currentPrice = 50000.0,
                history = listOf(49500.0, 49800.0, 50100.0, 49900.0, 50000.0),
                flag = "🇺🇸",
                changeFromYesterday = 0.0020
            ),
            CurrencyRate(
                id = "2",
                code = "EUR",
                name = "Euro",
                currentPrice = 54000.0,
                history = listOf(53500.0, 53800.0, 54200.0, 54100.0, 54000.0),
                flag = "🇪🇺",
                changeFromYesterday = -0.0010
            ),
            CurrencyRate(
                id = "3",
                code = "GBP",
                name = "British Pound",
                currentPrice = 62000.0,
                history = listOf(61500.0, 61800.0, 62200.0, 62100.0, 62000.0),
                flag = "🇬🇧",
                changeFromYesterday = 0.0050
            ),
            CurrencyRate(
                id = "4",
                code = "AED",
                name = "UAE Dirham",
                currentPrice = 13600.0,
                history = listOf(13500.0, 13550.0, 13650.0, 13620.0, 13600.0),
                flag = "🇦🇪",
                changeFromYesterday = 0.0
            ),
            CurrencyRate(
                id = "5",
                code = "TRY",
                name = "Turkish Lira",
                currentPrice = 1800.0,
                history = listOf(1780.0, 1790.0, 1810.0, 1805.0, 1800.0),
                flag = "🇹🇷",
                changeFromYesterday = -0.0050
            )
        )
    }
}
