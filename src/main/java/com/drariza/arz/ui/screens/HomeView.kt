/*
 * Draws the home screen of a currency-rate app with Jetpack Compose. A full-screen background
 * image sits under a pull-to-refresh scrolling column that holds a clock header, a USD market card
 * and a watchlist. HomeView reads ArzViewModel.state as Compose state, so every new ArzState
 * recomposes the screen. The pull gesture and the Refresh text button both call the same
 * remembered lambda, which calls loadData(true) on the view model. MarketCard and
 * RefreshButtonLabel only read plain values passed down from that state and keep no state of their
 * own.
 */
package com.drariza.arz.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.drariza.arz.R
import com.drariza.arz.ui.components.CurrencyRowView
import com.drariza.arz.ui.components.MarketCardBackground
import com.drariza.arz.ui.components.SparklineView
import com.drariza.arz.ui.theme.ArzAccentDown
import com.drariza.arz.ui.theme.ArzAccentUp
import com.drariza.arz.ui.theme.ArzCard
import com.drariza.arz.viewmodel.ArzState
import com.drariza.arz.viewmodel.ArzViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.delay

/**
 * Root screen composable. Navigation and the watchlist picker are passed in as callbacks, so this
 * screen only reports the taps and does not navigate itself.
 */
@Composable
fun HomeView(
    viewModel: ArzViewModel,
    onNavigateToAllCurrencies: () -> Unit,
    onOpenWatchlistPicker: () -> Unit,
) {
    // collectAsState subscribes only while HomeView is in composition, and the by delegate reads
    // the current value, so any new state emission recomposes every part below that reads it.
    val state by viewModel.state.collectAsState()

    // Held in remember so the time survives recomposition. The loop below replaces it with a fresh
    // Date, which is what triggers the clock text to redraw.
    var currentDate by remember { mutableStateOf(Date()) }
    // Keyed on the constant Unit, so the effect starts once when HomeView enters composition and
    // is cancelled when it leaves. Cancellation takes effect at delay, which is the only thing
    // that ends the endless loop.
    LaunchedEffect(Unit) {
        while (true) {
            // The clock shows only minutes but ticks every second, so a new minute appears within
            // about one second of turning over.
            delay(1000)
            currentDate = Date()
        }
    }
    // Remembered so the formatter is built once, not on every one-second recomposition. The fixed
    // zone makes the clock show Tehran time whatever the device zone is, with TimeZone applying
    // that zone's offset to the current instant.
    val timeFormatter = remember {
        SimpleDateFormat("HH:mm", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("Asia/Tehran")
        }
    }

    // Remembered per viewModel so the pull-to-refresh box and the text button get the same lambda
    // instance across recompositions. A new instance is made only if a different view model is
    // passed in.
    val onRefresh = remember(viewModel) { { viewModel.loadData(true) } }

    Box(modifier = Modifier.fillMaxSize()) {
        // Drawn first in the Box, so it sits behind everything else. Crop scales the image to
        // cover the whole screen and clips whatever overflows.
        Image(
            painter = painterResource(R.drawable.gold_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // The indicator follows state.isRefreshing and stays visible until the view model sets it
        // back to false.
        PullToRefreshBox(
            isRefreshing = state.isRefreshing,
            onRefresh = onRefresh,
            modifier = Modifier.fillMaxSize(),
        ) {
            // The column scrolls inside PullToRefreshBox, so pulling down while it is at the top
            // starts a refresh. Padding comes after verticalScroll, so the 16dp inset scrolls with
            // the content.
            Column(
                modifier =
                    Modifier.fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
            ) {
                // Header: clock, title + actions
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column {
                        Text(
                            text = "Tehran Time : " + timeFormatter.format(currentDate),
                            color = Color.White.copy(alpha = 0.6f),
                            style = MaterialTheme.typography.labelSmall,
                        )
                        // The Last Update line is left out entirely while the API timestamp string
                        // is empty.
                        if (state.apiLastUpdate.isNotEmpty()) {
                            Text(
                                text = "Last Update : " + state.apiLastUpdate,
                                color = Color.White.copy(alpha = 0.6f),
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = "Arz Market",
                            color = Color.White,
                            style = MaterialTheme.typography.titleLarge,
                        )
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        IconButton(
                            onClick = {},
                            modifier =
                                Modifier.background(ArzCard, CircleShape)
                                    .size(40.dp),
                        ) {
                        }
                        IconButton(
                            onClick = onOpenWatchlistPicker,
                            modifier =
                                Modifier.background(ArzCard, CircleShape)
                                    .size(40.dp),
                        ) {
                            Text("Edit", color = Color.White, style = MaterialTheme.typography.labelSmall)
                        }
                    }
                }

                // Market card (USD)
                MarketCard(state, onSeeAll = onNavigateToAllCurrencies)

                // Watchlist
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Bottom,
                    ) {
                        Text(
                            text = "Watchlist",
                            color = Color.White,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        // Disabled while state reports a refresh in progress, so tapping cannot
                        // start a second load through this button until isRefreshing turns false.
                        TextButton(
                            onClick = { onRefresh() },
                            enabled = !state.isRefreshing,
                            contentPadding = PaddingValues(0.dp),
                        ) {
                            RefreshButtonLabel(state.isRefreshing)
                        }
                    }
                    // One row per watchlist entry, in list order. An empty list leaves only the
                    // Watchlist header and the Refresh button.
                    state.watchlist.forEach { item -> CurrencyRowView(item) }
                }

                // Adds 80dp of empty scroll space after the last watchlist row.
                Spacer(Modifier.height(80.dp))
            }
        }
    }
}

/**
 * Card showing the USD price, its change since yesterday and a sparkline, with a See all link that
 * calls onSeeAll.
 */
@Composable
fun MarketCard(state: ArzState, onSeeAll: () -> Unit) {
    // Takes the first currency whose code is exactly "USD". When there is none, the price, change
    // row and sparkline are skipped, leaving only the card title and the See all link.
    val usd = state.currencies.firstOrNull { it.code == "USD" }
    Box(Modifier.fillMaxWidth()) {
        MarketCardBackground()
        Column(
            modifier = Modifier.padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                "Iran market overview",
                color = Color.White.copy(alpha = 0.7f),
                style = MaterialTheme.typography.labelSmall,
            )
            if (usd != null) {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The unit label switches with isTomanMode. The price text itself is read
                    // as-is from formattedPrice.
                    Text(
                        if (state.isTomanMode) "USD / Toman" else "USD / Rial",
                        color = Color.White.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.labelSmall,
                    )
                    Text(
                        usd.formattedPrice,
                        color = Color.White,
                        style =
                            MaterialTheme.typography.displaySmall.copy(
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.Monospace,
                            ),
                    )
                    // Change from yesterday
                    val up = usd.isUpFromYesterday
                    // Any value where isUpFromYesterday is false, including no change, gets the
                    // down color.
                    val changeColor = if (up) ArzAccentUp else ArzAccentDown
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The arrow icon points right by default. Rotating it -45° tilts it
                        // up-right, and 45° tilts it down-right. In right-to-left layouts the
                        // auto-mirrored icon points left, so there the two angles swap.
                        val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
                        // up != rtl acts as an exclusive-or. In RTL a rise gives true != true,
                        // which is false, so the icon rotates 45°, and a fall gives -45°, matching
                        // the swapped angles described above.
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowForward,
                            null,
                            Modifier
                                .size(14.dp)
                                .rotate(if (up != rtl) -45f else 45f),
                            tint = changeColor,
                        )
                        Spacer(Modifier.width(4.dp))
                        Text(usd.formattedChangeFromYesterday, color = changeColor, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.width(6.dp))
                        Text(
                            "vs yesterday",
                            color = Color.White.copy(alpha = 0.6f),
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
                Spacer(Modifier.height(4.dp))
                // Gets the same direction flag as the change row, so the sparkline's direction
                // matches the arrow and its color.
                SparklineView(
                    Modifier.fillMaxWidth().height(35.dp),
                    usd.historyNormalized,
                    usd.isUpFromYesterday,
                )
            }
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // The weighted spacer takes all free width, which pushes the See all link to the
                // end edge of the card.
                Spacer(Modifier.weight(1f))
                // clickable comes before padding, so the 4dp padding is part of the touch area.
                Row(
                    modifier =
                        Modifier.clickable(onClick = onSeeAll)
                            .padding(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        "See all",
                        color = Color.White.copy(alpha = 0.8f),
                        style = MaterialTheme.typography.labelMedium,
                    )
                    Spacer(Modifier.width(4.dp))
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowForward,
                        null,
                        Modifier.size(14.dp),
                        tint = Color.White.copy(alpha = 0.8f),
                    )
                }
            }
        }
        // Placed after the Column in the Box, so the flag image draws on top of the card content.
        // It is aligned to the top end, padded 16dp, then offset 10dp toward the end and 10dp up,
        // which leaves a net inset of about 6dp from each of those edges.
        Image(
            painter = painterResource(R.drawable.us3),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 16.dp, end = 16.dp)
                .size(64.dp)
                .offset(x = 10.dp, y = -10.dp),
            alpha = 0.9f,
        )
    }
}

/**
 * Button label text, which reads "Refreshing..." while isRefreshing is true and "Refresh"
 * otherwise.
 */
@Composable
fun RefreshButtonLabel(isRefreshing: Boolean) {
    Text(
        if (isRefreshing) "Refreshing..." else "Refresh",
        style = MaterialTheme.typography.labelLarge,
    )
}
