/*
 * Three full-screen Compose lists that read the shared view model's state: every currency, a
 * watchlist picker, and the gold and coin prices. Each screen collects viewModel.state as Compose
 * state, so a new state from the view model redraws it. Only the picker writes back, through
 * toggleFavorite. The lists are plain scrolling Columns, not lazy lists, so every row is composed
 * at once.
 */
package com.drariza.arz.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.drariza.arz.ui.components.CurrencyRowView
import com.drariza.arz.ui.components.GoldBackgroundGlow
import com.drariza.arz.ui.components.GoldRowView
import com.drariza.arz.ui.theme.ArzAccentBlue
import com.drariza.arz.ui.theme.ArzBackground
import com.drariza.arz.ui.theme.ArzCard
import com.drariza.arz.viewmodel.ArzViewModel

@Composable
fun AllCurrenciesView(viewModel: ArzViewModel) {
    // Collected state is the latest value of the view model's StateFlow. Any change to it
    // recomposes this screen.
    val state by viewModel.state.collectAsState()
    val gradient = Brush.verticalGradient(listOf(ArzBackground, Color.Black))
    // The background is applied before verticalScroll, so the gradient fills the viewport and
    // stays put while the rows scroll over it.
    Column(
        modifier = Modifier.fillMaxSize().background(gradient).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(text = "All currencies", color = Color.White, style = MaterialTheme.typography.headlineMedium)
        // Rows appear in the order of state.currencies. This screen lists every currency, not only
        // the watched ones.
        state.currencies.forEach { currency -> CurrencyRowView(currency) }
    }
}

@Composable
fun WatchlistPickerView(viewModel: ArzViewModel) {
    val state by viewModel.state.collectAsState()
    // These are the codes now in the watchlist. Each row below checks its own code against this
    // list.
    val watched = state.watchlist.map { it.code }
    val gradient = Brush.verticalGradient(listOf(ArzBackground, Color.Black))
    Column(
        modifier = Modifier.fillMaxSize().background(gradient).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(text = "Watchlist", color = Color.White, style = MaterialTheme.typography.headlineMedium)
        // A tap adds the currency to the watchlist or removes it; the mark follows state.watchlist.
        Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(ArzCard)) {
            // The picker lists every known currency. A currency's mark is set by whether its code
            // is among the watched codes.
            state.currencies.forEach { currency ->
                val marked = currency.code in watched
                // The whole row carries the toggle and the Checkbox is given no handler. The row
                // is therefore one toggleable node that the tests find by its code text and its on
                // or off state. The mark does not flip locally; it changes only when the view
                // model emits a new watchlist.
                ListItem(
                    headlineContent = { Text(currency.code) },
                    supportingContent = { Text(currency.name) },
                    leadingContent = { Text(currency.flag) },
                    trailingContent = {
                        Checkbox(
                            checked = marked,
                            onCheckedChange = null,
                            colors = CheckboxDefaults.colors(checkedColor = ArzAccentBlue)
                        )
                    },
                    modifier = Modifier.toggleable(
                        value = marked,
                        onValueChange = { viewModel.toggleFavorite(currency.code) }
                    ),
                    colors = ListItemDefaults.colors(containerColor = Color.Transparent)
                )
            }
        }
    }
}

@Composable
fun GoldView(viewModel: ArzViewModel) {
    val state by viewModel.state.collectAsState()
    Box(modifier = Modifier.fillMaxSize()) {
        // The glow is drawn first inside the Box, so it sits behind the scrolling column.
        GoldBackgroundGlow()
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(text = "Gold", color = Color.White, style = MaterialTheme.typography.headlineMedium)
            // Metals are shown in the order of state.metals, with one GoldRowView each.
            state.metals.forEach { metal -> GoldRowView(metal) }
        }
    }
}
