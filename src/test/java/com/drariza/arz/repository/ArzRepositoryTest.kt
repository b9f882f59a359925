/*
 * Tests how ArzRepository turns the API's three JSON responses into currencies and metals, using
 * sample data the rule copies fresh for each test. Tests edit or delete files in that folder
 * before loading, which covers missing responses and a snapshot without USD. Each test loads once
 * through runBlocking.
 */
package com.drariza.arz.repository

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.drariza.arz.ApiServerRule
import com.drariza.arz.model.AppMetadata
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ArzRepositoryTest {
    @get:Rule val api = ApiServerRule()

    /**
     * loadData returns a pair, which the tests take apart as currencies and metals.
     */
    private fun load() = runBlocking { ArzRepository().loadData() }

    @Test
    fun derivesCurrenciesHistoriesChangesAndMetalsFromTheApi() {
        val (currencies, metals) = load()
        val byCode = currencies.associateBy { it.code }
        // The codes come out in the order of the sample data.
        assertEquals(listOf("USD", "EUR", "GBP", "AED", "OMR", "SAR", "CAD", "JPY", "TRY"), currencies.map { it.code })
        assertEquals(1_230_000.0, byCode.getValue("EUR").currentPrice, 0.0)
        assertEquals(286_000.0, byCode.getValue("AED").currentPrice, 0.0)
        // The days before the USD date, oldest first, then the current price.
        val usd = byCode.getValue("USD")
        assertEquals(listOf(1_020_000.0, 1_030_000.0, 1_040_000.0, 1_050_000.0), usd.history)
        // The change is (current − previous) / previous: (1,050,000 − 1,040,000) / 1,040,000.
        assertEquals(10_000.0 / 1_040_000.0, usd.changeFromYesterday, 1e-12)
        assertEquals("2026-12-16 14:30", usd.timestamp)
        // GBP's FX rate is 0.75 to the dollar.
        val gbp = byCode.getValue("GBP")
        assertEquals(1_400_000.0, gbp.currentPrice, 1e-6)
        // GBP is derived from USD: each USD price is divided by the rate, for example 1,050,000 /
        // 0.75 = 1,400,000.
        assertEquals(usd.history.map { it / 0.75 }, gbp.history)

        assertEquals(listOf("Gold 18K750", "Gold 24K", "New Coin", "Coin 1/2", "Gold Ounce"), metals.map { it.id })
        val gold18 = metals.first()
        assertEquals(listOf(96_000_000.0, 97_000_000.0, 98_000_000.0, 98_500_000.0), gold18.history)
        // (98,500,000 − 98,000,000) / 98,000,000.
        assertEquals(500_000.0 / 98_000_000.0, gold18.changeFromYesterday, 1e-12)
        // No history for 24K: its series is the current price alone and its change is zero.
        assertEquals(listOf(131_300_000.0), metals[1].history)
        assertEquals(0.0, metals[1].changeFromYesterday, 0.0)
    }

    @Test
    fun withoutHistoryAndFxOnlyTheDirectCurrenciesRemain() {
        File(api.data, "history.json").delete()
        File(api.data, "fx.json").delete()
        val (currencies, _) = load()
        // Without FX rates only the currencies priced in the snapshot itself remain. Without
        // history, USD's series is its current price alone.
        assertEquals(listOf("USD", "EUR", "AED"), currencies.map { it.code })
        assertEquals(listOf(1_050_000.0), currencies.first().history)
    }

    @Test
    fun aFailedSnapshotOrOneWithoutUsdGivesThePlaceholders() {
        val market = File(api.data, "market.json")
        // Renaming the code keeps the JSON valid but leaves no USD entry.
        val withoutUsd = market.readText().replace("\"USD\"", "\"XXX\"")
        // With the file deleted the server answers 404, so the snapshot request fails.
        market.delete()
        assertPlaceholders()
        market.writeText(withoutUsd)
        assertPlaceholders()
    }

    private fun assertPlaceholders() {
        val (currencies, metals) = load()
        assertEquals(AppMetadata.currencies.map { it.code }, currencies.map { it.code })
        // Every placeholder currency carries the same price, 50,000.
        assertEquals(setOf(50_000.0), currencies.map { it.currentPrice }.toSet())
        assertEquals(AppMetadata.gold.size, metals.size)
    }
}
