/*
 * Renders one market quote as a rounded card, in two variants: one for a currency rate and one for
 * a gold instrument. Both take the same path: a header row with a large leading glyph, a two-line
 * label, and a right-aligned price over a tinted direction arrow and change text, then a sparkline
 * across the card's full width. The model's up/down flag drives the accent colour, the arrow angle
 * and the sparkline argument together, so all three agree. Layout direction is read from the
 * composition so the arrow stays correct in right-to-left locales.
 */
package com.drariza.arz.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drariza.arz.model.CurrencyRate
import com.drariza.arz.model.GoldInstrument
import com.drariza.arz.ui.theme.ArzAccentDown
import com.drariza.arz.ui.theme.ArzAccentUp
import com.drariza.arz.ui.theme.ArzBorder
import com.drariza.arz.ui.theme.ArzCard

/**
 * Shows the currency's flag, then its code as the title and its name as the dimmed subtitle. The
 * caller's modifier comes first in the chain, so any padding or size it adds lies outside the
 * card's background and border.
 */
@Composable
fun CurrencyRowView(rate: CurrencyRate, modifier: Modifier = Modifier) {
    // Clip comes before background so the fill follows the 16dp corners, and the border reuses the
    // same shape so its outline matches. Padding comes last so the content sits 12dp inside the
    // border.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(ArzCard)
            .border(1.dp, ArzBorder, RoundedCornerShape(16.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(rate.flag, fontSize = 32.sp, modifier = Modifier.padding(end = 12.dp))
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(rate.code, color = Color.White, style = MaterialTheme.typography.titleMedium)
                Text(rate.name, color = Color.White.copy(alpha = 0.6f), style = MaterialTheme.typography.bodySmall)
            }
            // The weighted spacer takes all leftover width, pushing the price column to the
            // trailing edge whatever the label lengths are.
            Spacer(Modifier.weight(1f))
            // End alignment lines up the price and the change row on the trailing edge. The
            // monospace price font gives every digit the same width.
            Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.End) {
                Text(
                    rate.formattedPrice,
                    color = Color.White,
                    style = MaterialTheme.typography.bodyMedium.copy(fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Medium)
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // One colour serves both the arrow and the change text, and a false flag picks
                    // the down accent.
                    val color = if (rate.isUpFromYesterday) ArzAccentUp else ArzAccentDown
                    // Turning the forward arrow by -45° makes it point diagonally up, and +45°
                    // makes it point down. The auto-mirrored icon flips in right-to-left layouts,
                    // where it points back, so there the two angles swap.
                    // A null description means accessibility services skip the arrow.
                    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
                    Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null, tint = color, modifier = Modifier.size(12.dp).rotate(if (rate.isUpFromYesterday != rtl) -45f else 45f))
                    Spacer(Modifier.width(4.dp))
                    Text(rate.formattedChangeFromYesterday, color = color, style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold))
                }
            }
        }
        // The sparkline gets the normalized history and the same flag as the arrow. It spans the
        // card width at 24dp tall and sits below the header row, 8dp apart.
        SparklineView(Modifier.fillMaxWidth().height(24.dp), rate.historyNormalized, rate.isUpFromYesterday)
    }
}

/**
 * Builds the same card as the currency row, but the title line is the instrument's name and the
 * dimmed subtitle is its code, the reverse of the currency row's order.
 */
@Composable
fun GoldRowView(instrument: GoldInstrument, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(ArzCard)
            .border(1.dp, ArzBorder, RoundedCornerShape(16.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(instrument.symbol, fontSize = 32.sp, modifier = Modifier.padding(end = 12.dp))
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(instrument.name, color = Color.White, style = MaterialTheme.typography.titleMedium)
                Text(instrument.code, color = Color.White.copy(alpha = 0.6f), style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.weight(1f))
            Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.End) {
                Text(
                    instrument.formattedPrice,
                    color = Color.White,
                    style = MaterialTheme.typography.bodyMedium.copy(fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Medium)
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    val color = if (instrument.isUpFromYesterday) ArzAccentUp else ArzAccentDown
                    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
                    // Worked case: a rising price in a right-to-left layout gives true != true,
                    // which is false, so the rotation is +45°, and on the mirrored arrow that
                    // points up. A falling price in a left-to-right layout gives false != false,
                    // also +45°, which points the forward arrow down.
                    Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null, tint = color, modifier = Modifier.size(12.dp).rotate(if (instrument.isUpFromYesterday != rtl) -45f else 45f))
                    Spacer(Modifier.width(4.dp))
                    Text(instrument.formattedChangeFromYesterday, color = color, style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold))
                }
            }
        }
        // Takes the same flag as the arrow and colour, so the sparkline argument and the arrow's
        // direction always come from one value for each instrument.
        SparklineView(Modifier.fillMaxWidth().height(24.dp), instrument.historyNormalized, instrument.isUpFromYesterday)
    }
}
