/*
 * Fetches a market snapshot, daily history and FX rates at the same time and turns them into lists
 * of currency and gold prices. loadData starts the three requests together on the IO dispatcher.
 * It needs a successful snapshot with a positive USD price; otherwise it returns fixed placeholder
 * data from getMockData. USD, EUR and AED are read straight from the snapshot. Other currencies
 * are derived from the USD rial price and their FX rate. Each built item gets up to six earlier
 * daily prices from getMarketHistory, then the current price is appended and its change against
 * the last earlier price is computed. sendFeedback is separate and wraps its outcome in a Result.
 */
package com.drariza.arz.repository

import android.util.Log
import com.drariza.arz.model.AppMetadata
import com.drariza.arz.model.CurrencyRate
import com.drariza.arz.model.FeedbackRequest
import com.drariza.arz.model.FeedbackResponse
import com.drariza.arz.model.GoldInstrument
import com.drariza.arz.model.HistoryDay
import com.drariza.arz.model.MarketItem
import com.drariza.arz.network.NetworkModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class ArzRepository {
    
    private val api = NetworkModule.apiService

    /**
     * Ordinary exceptions in the block below are caught, so callers get either live lists or the
     * placeholder pair.
     */
    suspend fun loadData(): Pair<List<CurrencyRate>, List<GoldInstrument>> = withContext(Dispatchers.IO) {
        try {
            coroutineScope {
                val marketDeferred = async { 
                    // Each request catches its own error and returns null, so one failed request
                    // does not cancel the others inside coroutineScope.
                    try { api.getMarketSnapshot() } catch (e: Exception) { 
                        Log.e("ArzRepo", "Market fetch failed", e)
                        null 
                    } 
                }
                val historyDeferred = async { 
                    try { api.getHistory() } catch (e: Exception) { 
                        Log.e("ArzRepo", "History fetch failed", e)
                        null 
                    } 
                }
                val fxDeferred = async { 
                    try { api.getFxRates() } catch (e: Exception) { 
                        Log.e("ArzRepo", "FX fetch failed", e)
                        null 
                    } 
                }

                val marketResponse = marketDeferred.await()
                val historyResponse = historyDeferred.await()
                val fxResponse = fxDeferred.await()

                // Without a successful snapshot nothing can be priced, so placeholders replace the
                // whole result rather than a partial one.
                if (marketResponse == null || !marketResponse.success) {
                    return@coroutineScope getMockData()
                }

                val marketItems = marketResponse.data
                // Missing history gives empty price histories, and missing FX rates make every
                // derived currency drop out below.
                val historyDays = historyResponse?.days ?: emptyList()
                val fxRates = fxResponse?.rates ?: emptyMap()

                val usdItem = marketItems.find { it.currency == "USD" }
                // A missing or unparsable USD price becomes 0.0, which the next check turns into
                // the placeholder fallback; it also keeps the divisions below based on a positive
                // USD price.
                val usdPriceInRial = usdItem?.price?.let { parsePrice(it) } ?: 0.0

                if (usdPriceInRial == 0.0) return@coroutineScope getMockData()

                // Computed once and reused below to derive the histories of FX-based currencies.
                val usdHistory = getMarketHistory(usdItem, historyDays, "USD")

                val currencies = mutableListOf<CurrencyRate>()
                for (meta in AppMetadata.currencies) {
                    val cr = when (meta.code) {
                        "USD", "EUR", "AED" -> {
                            val item = marketItems.find { it.currency.equals(meta.code, ignoreCase = true) }
                            if (item != null) {
                                val price = parsePrice(item.price)
                                // usdItem, not item, is passed, so the history cutoff date always
                                // comes from the USD timestamp.
                                val history = getMarketHistory(usdItem, historyDays, meta.code)
                                buildCurrencyRate(meta.code, meta.name, meta.flag, price, history, item.timestamp)
                            } else null
                        }
                        else -> {
                            // Derived from the USD rial price through the FX rate
                            val fxVal = fxRates[meta.code]
                            // A missing or non-positive rate drops the currency and avoids
                            // dividing by zero. Example: a USD price of 600,000 with fxVal 4 gives
                            // 150,000, and each history value is divided by 4 as well.
                            if (fxVal != null && fxVal > 0) {
                                val price = usdPriceInRial / fxVal
                                val history = usdHistory.map { it / fxVal }
                                buildCurrencyRate(meta.code, meta.name, meta.flag, price, history, usdItem?.timestamp ?: "")
                            } else null
                        }
                    }
                    // Currencies that resolve to null are skipped, so the list can be shorter than
                    // AppMetadata.currencies.
                    cr?.let { currencies.add(it) }
                }

                val metals = mutableListOf<GoldInstrument>()
                for (meta in AppMetadata.gold) {
                    // Matching ignores case and takes the first item whose currency equals the
                    // keyword; metals with no match are left out.
                    val item = marketItems.find { it.currency.equals(meta.apiCodeKeyword, ignoreCase = true) }
                    if (item != null) {
                        val price = parsePrice(item.price)
                        val history = getMarketHistory(usdItem, historyDays, meta.apiCodeKeyword)
                        metals.add(buildGoldInstrument(meta.marketId, meta.name, meta.symbol, price, history))
                    }
                }
                currencies to metals
            }
        } catch (e: Exception) {
            Log.e("ArzRepository", "General failure", e)
            getMockData()
        }
    }

    suspend fun sendFeedback(message: String): Result<FeedbackResponse> = withContext(Dispatchers.IO) {
        try {
            val response = api.sendFeedback(FeedbackRequest(message))
            Result.success(response)
        } catch (e: Exception) {
            Log.e("ArzRepo", "Feedback failed", e)
            Result.failure(e)
        }
    }

    /**
     * Every entry gets the same constant prices and histories, whatever its code.
     */
    private fun getMockData(): Pair<List<CurrencyRate>, List<GoldInstrument>> {
        val currencies = AppMetadata.currencies.map { meta ->
            CurrencyRate(
                id = meta.code,
                code = meta.code,
                name = meta.name,
                currentPrice = 50000.0,
                history = listOf(49000.0, 50000.0),
                flag = meta.flag,
                changeFromYesterday = 0.01,
                timestamp = ""
            )
        }
        val metals = AppMetadata.gold.map { meta ->
            GoldInstrument(
                id = meta.marketId,
                name = meta.name,
                code = meta.name,
                symbol = meta.symbol,
                currentPrice = 25000000.0,
                history = listOf(24000000.0, 25000000.0),
                changeFromYesterday = 0.02
            )
        }
        return currencies to metals
    }


    private fun buildCurrencyRate(
        code: String,
        name: String,
        flag: String,
        currentPrice: Double,
        history: List<Double>,
        timestamp: String
    ): CurrencyRate {
        // History is oldest first, so its last value is the most recent earlier day. Example:
        // history [98, 100] and current price 105 give a change of 0.05 and a final history of
        // [98, 100, 105]. Empty history gives a change of 0, and a non-positive current price is
        // not appended.
        val prevPrice = if (history.isNotEmpty()) history.last() else currentPrice
        val change = if (prevPrice == 0.0) 0.0 else (currentPrice - prevPrice) / prevPrice
        val finalHistory = if (currentPrice > 0) history + currentPrice else history
        return CurrencyRate(
            id = code,
            code = code,
            name = name,
            currentPrice = currentPrice,
            history = finalHistory,
            flag = flag,
            changeFromYesterday = change,
            timestamp = timestamp
        )
    }

    private fun buildGoldInstrument(
        id: String,
        name: String,
        symbol: String,
        currentPrice: Double,
        history: List<Double>
    ): GoldInstrument {
        // Same logic as buildCurrencyRate; the name is also used as the code.
        val prevPrice = if (history.isNotEmpty()) history.last() else currentPrice
        val change = if (prevPrice == 0.0) 0.0 else (currentPrice - prevPrice) / prevPrice
        val finalHistory = if (currentPrice > 0) history + currentPrice else history
        return GoldInstrument(
            id = id,
            name = name,
            code = name,
            symbol = symbol,
            currentPrice = currentPrice,
            history = finalHistory,
            changeFromYesterday = change
        )
    }

    /**
     * Removes commas used as thousands separators, so " 1,234,500 " becomes 1234500.0; any
     * unparsable text becomes 0.0.
     */
    private fun parsePrice(priceStr: String): Double {
        return priceStr.trim()
            .replace(",", "")
            .toDoubleOrNull() ?: 0.0
    }

    // Prices of the last six history days before the server's current date, oldest first
    private fun getMarketHistory(
        usdItem: MarketItem?,
        historyDays: List<HistoryDay>,
        targetCurrency: String
    ): List<Double> {
        // Takes the date part before the first space of the USD timestamp; with no USD item it is
        // empty, and then no day is filtered out.
        val serverDateString = try {
            usdItem?.timestamp?.split(" ")?.firstOrNull() ?: ""
        } catch (e: Exception) { "" }

        // The < test compares strings, so it follows date order only when both dates use the same
        // fixed-width, year-first format. Sorting newest first and taking six, then re-sorting
        // oldest first, keeps the six latest days in date order. Days that lack the instrument,
        // matched by currency or id, or that have a non-positive price are dropped, so fewer than
        // six values may be returned.
        return historyDays
            .filter { history -> serverDateString.isEmpty() || history.date < serverDateString }
            .sortedByDescending { it.date }
            .take(6)
            .sortedBy { it.date }
            .mapNotNull { entry ->
                entry.data.find { it.currency.equals(targetCurrency, ignoreCase = true) || it.id.equals(targetCurrency, ignoreCase = true) }
                    ?.price
                    ?.let { parsePrice(it).takeIf { p -> p > 0 } }
            }
    }
}
