/*
 * Builds the screen state for currency and metal prices. Raw lists, loading flags and feedback
 * messages live in private mutable flows, and one combined state flow rescales prices, formats
 * update times and merges stored preferences whenever any input emits. loadData fills the raw
 * lists from the repository, sendFeedback posts a message and records its outcome, and
 * toggleFavorite and setTomanMode only write preferences, which reach the state through the
 * preference flows. The inputs are grouped into triples and pairs so that eleven values fit into
 * one five-flow combine.
 */
package com.drariza.arz.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.drariza.arz.model.CurrencyRate
import com.drariza.arz.model.GoldInstrument
import com.drariza.arz.repository.ArzRepository
import com.drariza.arz.repository.PreferencesManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ArzViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = ArzRepository()
    private val prefs = PreferencesManager(application)

    private val _rawCurrencies = MutableStateFlow<List<CurrencyRate>>(emptyList())
    private val _rawMetals = MutableStateFlow<List<GoldInstrument>>(emptyList())
    private val _isLoading = MutableStateFlow(true)
    private val _isRefreshing = MutableStateFlow(false)
    /**
     * Starts at construction time, so the text reads "Just now" before the first load finishes.
     */
    private val _lastUpdated = MutableStateFlow(System.currentTimeMillis())

    private val _isSendingFeedback = MutableStateFlow(false)
    private val _feedbackSuccessMessage = MutableStateFlow<String?>(null)
    private val _feedbackErrorMessage = MutableStateFlow<String?>(null)

    private val _dataFlow: Flow<Triple<List<CurrencyRate>, List<GoldInstrument>, Boolean>> = 
        combine(_rawCurrencies, _rawMetals, _isLoading) { currencies, metals, loading -> 
            Triple(currencies, metals, loading) 
        }

    private val _feedbackFlow: Flow<Triple<Boolean, String?, String?>> =
        combine(_isSendingFeedback, _feedbackSuccessMessage, _feedbackErrorMessage) { sending, success, error ->
            Triple(sending, success, error)
        }

    private val _prefsFlow: Flow<Pair<List<String>, Boolean>> = 
        combine(prefs.favoritesFlow, prefs.isTomanModeFlow) { favs, isToman -> 
            Pair(favs, isToman) 
        }

    /**
     * WhileSubscribed(5000) keeps the upstream flows active for five seconds after the last
     * collector leaves, and collectors see the default ArzState until the first combined value
     * arrives.
     */
    val state: StateFlow<ArzState> = combine(
        _dataFlow,
        _lastUpdated,
        _prefsFlow,
        _isRefreshing,
        _feedbackFlow
    ) { data, lastUpdated, prefsData, isRefreshing, feedback ->
        val (rawCurrencies, rawMetals, isLoading) = data
        val (favs, isToman) = prefsData
        val (isSendingFeedback, feedbackSuccess, feedbackError) = feedback

        // In Toman mode every price and history point is multiplied by 0.1, so 600000 becomes
        // 60000.0.
        val multiplier = if (isToman) 0.1 else 1.0

        // Prices are scaled on copies and the raw flows keep the unscaled values, so switching
        // modes back restores the prices without a new fetch.
        val currencies = rawCurrencies.map { currency ->
            currency.copy(
                currentPrice = currency.currentPrice * multiplier,
                history = currency.history.map { it * multiplier }
            )
        }

        val metals = rawMetals.map { metal ->
            metal.copy(
                currentPrice = metal.currentPrice * multiplier,
                history = metal.history.map { it * multiplier }
            )
        }

        // Calculate app refresh time string
        val now = System.currentTimeMillis()
        // Integer division truncates, so 119 seconds gives 1 minute and "Updated 1 mins ago". The
        // text is only recomputed when an input emits, not on a timer.
        val diffSecs = (now - lastUpdated) / 1000
        val diffMins = diffSecs / 60
        val lastUpdateString = if (diffMins < 1) {
            "Just now"
        } else {
            "Updated $diffMins mins ago"
        }

        // Takes the USD rate's timestamp and keeps only the part after its last space, so "day
        // 14:05" becomes "14:05". If USD is missing, the result is an empty string.
        val usdRate = currencies.find { it.code == "USD" }
        val apiTime = (usdRate?.timestamp ?: "").let {
            if (it.contains(" ")) it.split(" ").last() else it
        }

        ArzState(
            isLoading = isLoading,
            currencies = currencies,
            metals = metals,
            lastUpdatedText = lastUpdateString,
            apiLastUpdate = apiTime,
            favoriteCodes = favs,
            isTomanMode = isToman,
            isRefreshing = isRefreshing,
            isSendingFeedback = isSendingFeedback,
            feedbackSuccessMessage = feedbackSuccess,
            feedbackErrorMessage = feedbackError
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = ArzState()
    )

    init {
        // The first load passes false, so progress is shown through _isLoading rather than
        // _isRefreshing.
        loadData(false)
    }

    fun loadData(isRefresh: Boolean = true) {
        viewModelScope.launch {
            if (isRefresh) {
                _isRefreshing.value = true
            } else {
                _isLoading.value = true
            }
            // Both lists and the update time are replaced only after the repository call returns.
            val (currencies, metals) = repo.loadData()
            _rawCurrencies.value = currencies
            _rawMetals.value = metals
            _lastUpdated.value = System.currentTimeMillis()
            // Clears whichever flag was set at the start, so each flag's true and false states
            // stay paired.
            if (isRefresh) {
                _isRefreshing.value = false
            } else {
                _isLoading.value = false
            }
        }
    }

    fun sendFeedback(message: String) {
        viewModelScope.launch {
            _isSendingFeedback.value = true
            // Both messages are cleared first, so an earlier outcome is not shown while the new
            // request runs.
            _feedbackSuccessMessage.value = null
            _feedbackErrorMessage.value = null

            repo.sendFeedback(message).onSuccess { response ->
                if (response.status == "success") {
                    _feedbackSuccessMessage.value = "Thank you! Your feedback was sent successfully."
                } else {
                    _feedbackErrorMessage.value = response.message
                }
            }.onFailure {
                _feedbackErrorMessage.value = "Unable to send feedback. Please check your internet connection and try again."
            }

            // Runs after whichever branch set a message, so the sending flag is reset on both
            // success and failure.
            _isSendingFeedback.value = false
        }
    }

    /**
     * Leaves _isSendingFeedback unchanged and only hides the messages.
     */
    fun clearFeedbackState() {
        _feedbackSuccessMessage.value = null
        _feedbackErrorMessage.value = null
    }

    fun toggleFavorite(code: String) {
        viewModelScope.launch {
            // When nothing is saved yet but currencies are loaded, the first five codes act as the
            // starting favorites. Toggling one of those five saves the other four.
            val currentFavs = if (state.value.favoriteCodes.isEmpty() && state.value.currencies.isNotEmpty()) {
                state.value.currencies.take(5).map { it.code }.toMutableList()
            } else {
                state.value.favoriteCodes.toMutableList()
            }

            if (currentFavs.contains(code)) {
                currentFavs.remove(code)
            } else {
                currentFavs.add(code)
            }
            // The saved list comes back through favoritesFlow into state.
            prefs.saveFavorites(currentFavs)
        }
    }

    fun setTomanMode(enabled: Boolean) {
        viewModelScope.launch {
            // Only the preference is written. Prices are rescaled when isTomanModeFlow emits the
            // new value.
            prefs.setTomanMode(enabled)
        }
    }
}
