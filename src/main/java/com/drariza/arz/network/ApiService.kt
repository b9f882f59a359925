/*
 * Retrofit interface for the four API calls, with paths resolved against the base URL. Three GETs
 * fetch the market snapshot, history and FX rates, and a POST sends feedback as a JSON body. Each
 * call suspends, so it must be run from a coroutine.
 */
package com.drariza.arz.network

import com.drariza.arz.model.FeedbackRequest
import com.drariza.arz.model.FeedbackResponse
import com.drariza.arz.model.FxResponse
import com.drariza.arz.model.HistoryResponse
import com.drariza.arz.model.MarketResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {
    @GET("market")
    suspend fun getMarketSnapshot(): MarketResponse

    @GET("history")
    suspend fun getHistory(): HistoryResponse

    @GET("fx")
    suspend fun getFxRates(): FxResponse

    @POST("feedback")
    suspend fun sendFeedback(@Body request: FeedbackRequest): FeedbackResponse
}
