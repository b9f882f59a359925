/*
 * Persists two settings in a Preferences DataStore: the watchlist's currency codes and whether
 * prices are shown in Toman. Reads are flows that emit again on each change. Writes are suspending
 * edits, so callers collect the flows and call the setters from coroutines.
 */
package com.drariza.arz.repository

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate gives one DataStore per process for this file name. Every PreferencesManager
 * therefore shares it, and its data and edits go to one file.
 */
private val Context.dataStore by preferencesDataStore(name = "arz_settings")

/**
 * The watchlist and the Toman setting, kept across starts.
 */
class PreferencesManager(context: Context) {
    private val dataStore = context.dataStore

    // The codes are saved as one comma-separated string, so their order is kept.
    val favoritesFlow: Flow<List<String>> = dataStore.data.map { prefs ->
        prefs[FAVORITES]?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
    }

    // Toman mode reads as on until a value has been saved.
    val isTomanModeFlow: Flow<Boolean> = dataStore.data.map { prefs -> prefs[TOMAN_MODE] ?: true }

    suspend fun saveFavorites(codes: List<String>) {
        // Saving an empty list stores "". The reader's isNotEmpty filter turns that back into an
        // empty list rather than a list with one blank code.
        dataStore.edit { prefs -> prefs[FAVORITES] = codes.joinToString(",") }
    }

    suspend fun setTomanMode(enabled: Boolean) {
        dataStore.edit { prefs -> prefs[TOMAN_MODE] = enabled }
    }

    private companion object {
        val FAVORITES = stringPreferencesKey("favorites")
        val TOMAN_MODE = booleanPreferencesKey("toman_mode")
    }
}
