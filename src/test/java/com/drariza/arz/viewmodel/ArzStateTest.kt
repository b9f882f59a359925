/*
 * Checks that ArzState.watchlist follows the order of favoriteCodes rather than the order of
 * currencies, and skips codes that match no currency.
 */
package com.drariza.arz.viewmodel

import com.drariza.arz.model.CurrencyRate
import org.junit.Assert.assertEquals
import org.junit.Test

class ArzStateTest {
    @Test
    fun favoritesKeepTheirOrderAndDropUnknownCodes() {
        val currencies = listOf("USD", "EUR", "GBP", "CAD").map { CurrencyRate(it, it, it, 1.0, emptyList(), "", 0.0) }
        val state = ArzState(currencies = currencies, favoriteCodes = listOf("CAD", "XXX", "USD"))
        assertEquals(listOf("CAD", "USD"), state.watchlist.map { it.code })
    }
}
