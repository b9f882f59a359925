package com.drariza.arz.viewmodel

import com.drariza.arz.model.CurrencyRate
import com.drariza.arz.model.GoldInstrument

/**
 * Starts in the loading state with empty lists until the first data arrives.
 */
data class ArzState(
    val isLoading: Boolean = true,
    val currencies: List<CurrencyRate> = emptyList(),
    val metals: List<GoldInstrument> = emptyList(),
    val lastUpdatedText: String = "Just now", // Local update timestamp duration e.g. "12s ago"
    val apiLastUpdate: String = "",
    val favoriteCodes: List<String> = emptyList(), // Codes pinned by user
    val isTomanMode: Boolean = true,
    val isRefreshing: Boolean = false,
    val isSendingFeedback: Boolean = false,
    val feedbackSuccessMessage: String? = null,
    val feedbackErrorMessage: String? = null
) {
    // Return pinned "watchlist" currencies
    val watchlist: List<CurrencyRate>
        get() = if (favoriteCodes.isEmpty()) {
            currencies.take(5) // Without favorites, the first five currencies are pinned
        } else {
            // Keeps favorite order; codes with no matching currency are dropped, so the watchlist
            // can be shorter than favoriteCodes.
            favoriteCodes.mapNotNull { code -> currencies.find { it.code == code } }
        }

    // Currencies that are not shown in the watchlist
    val nonFavoriteCurrencies: List<CurrencyRate>
        get() = if (favoriteCodes.isEmpty()) {
            // Mirrors the take(5) in watchlist so the two lists never overlap; change both
            // together.
            currencies.filter { it.code !in currencies.take(5).map { c -> c.code } }
        } else {
            currencies.filter { it.code !in favoriteCodes }
        }
}
