/*
 * Renders a converter screen where the user types an amount, picks a currency from the view
 * model's list and sees the amount multiplied by that currency's current price. The screen reads
 * the view model's state as Compose state. The typed text, the picked currency and the menu's open
 * flag are local remembered state. A launched effect fills in the first currency once the list
 * arrives. A derived value recomputes the formatted product whenever the text, the selection or
 * the state changes, and falls back to a dash.
 */
package com.drariza.arz.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.drariza.arz.model.CurrencyRate
import com.drariza.arz.ui.theme.ArzBackground
import com.drariza.arz.ui.theme.ArzCard
import com.drariza.arz.viewmodel.ArzViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConvertView(viewModel: ArzViewModel) {
    // Each new value the view model's state emits triggers recomposition, and the derived result
    // below reads it too, so refreshed prices show without any user action.
    val uiState by viewModel.state.collectAsState()
    
    // Starts at one unit, so before any typing the result is just the selected currency's price,
    // formatted.
    var amountText by remember { mutableStateOf("1.0") }
    // Default to first currency if available
    var selectedCurrency by remember { mutableStateOf<CurrencyRate?>(null) }
    
    // Auto-select the first currency once currencies are available
    LaunchedEffect(uiState.currencies) {
        // Keyed on the list, this effect runs again on every new list, but the null check means it
        // only fills an empty selection and never overrides one the user picked.
        if (selectedCurrency == null && uiState.currencies.isNotEmpty()) {
            selectedCurrency = uiState.currencies.firstOrNull()
        }
    }

    // Controls whether the currency menu is open: tapping the anchor toggles it, while dismissing
    // the menu or picking an item closes it.
    var expanded by remember { mutableStateOf(false) }
    
    // derivedStateOf re-runs only when amountText, selectedCurrency or the state changes, so the
    // remember needs no keys. The selection's code is priced from the current list, so a refresh or
    // a Toman switch applies. Unparsable or empty input, or no selection, shows "-".
    val result by remember {
        derivedStateOf {
            // Parsing is strict: empty text, a lone minus sign or a comma used as the decimal
            // separator give null, and the result falls back to the dash.
            val amount = amountText.toDoubleOrNull()
            // Because this matches by code, a selection whose code vanishes from a refreshed list
            // yields null here, so the result shows a dash while the picker still shows the old
            // label.
            val currency = uiState.currencies.find { it.code == selectedCurrency?.code }
            if (amount != null && currency != null) {
                val sum = amount * currency.currentPrice
                // The product is truncated toward zero before grouping, and the separator comes
                // from the default locale: amount 2.5 at price 60000.7 gives 150001.75, which
                // becomes 150001 and shows as 150,001 in an English locale.
                String.format("%,d", sum.toLong())
            } else {
                "-"
            }
        }
    }

    // Background comes before padding in the modifier chain, so the gradient spans the full screen
    // and only the content is inset by 16dp.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(ArzBackground, Color.Black)
                )
            )
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            Text(
                text = "Convert",
                style = MaterialTheme.typography.headlineMedium,
                color = Color.White
            )

            // Amount Input
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = "Amount",
                    style = MaterialTheme.typography.labelMedium,
                    color = Color.Gray
                )
                OutlinedTextField(
                    value = amountText,
                    onValueChange = { amountText = it },
                    modifier = Modifier.fillMaxWidth(),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        focusedContainerColor = ArzCard,
                        unfocusedContainerColor = ArzCard,
                        focusedBorderColor = MaterialTheme.colorScheme.primary,
                        unfocusedBorderColor = Color.Transparent
                    ),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Decimal
                    ),
                )
            }

            // Currency Picker
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = "Currency",
                    style = MaterialTheme.typography.labelMedium,
                    color = Color.Gray
                )
                
                // Tapping the anchor field flips the open flag rather than setting it, so a second
                // tap closes the menu.
                ExposedDropdownMenuBox(
                    expanded = expanded,
                    onExpandedChange = { expanded = !expanded },
                ) {
                    // Read-only with an empty change handler, this field only displays the choice
                    // and anchors the menu through menuAnchor. It shows the flag and code, or
                    // Select before any currency is set.
                    OutlinedTextField(
                        value = selectedCurrency?.let { "${it.flag} ${it.code}" } ?: "Select",
                        onValueChange = {},
                        readOnly = true,
                        modifier = Modifier
                            .fillMaxWidth()
                            .menuAnchor(),
                        trailingIcon = {
                            ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
                        },
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedContainerColor = ArzCard,
                            unfocusedContainerColor = ArzCard,
                            focusedBorderColor = MaterialTheme.colorScheme.primary,
                            unfocusedBorderColor = Color.Transparent
                        )
                    )
                    
                    ExposedDropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false },
                        modifier = Modifier.background(ArzCard),
                    ) {
                        // Items follow the list's order and show the flag and full name. A click
                        // stores the whole rate, but the result looks it up again by code in the
                        // current list.
                        uiState.currencies.forEach { currency ->
                            DropdownMenuItem(
                                text = {
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                                    ) {
                                        Text(currency.flag)
                                        Text(currency.name, color = Color.White)
                                    }
                                },
                                onClick = {
                                    selectedCurrency = currency
                                    expanded = false
                                },
                                colors = MenuDefaults.itemColors(
                                    textColor = Color.White
                                )
                            )
                        }
                    }
                }
            }

            // Result Display
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = "Result",
                    style = MaterialTheme.typography.labelMedium,
                    color = Color.Gray
                )
                // Monospace gives every digit the same width, so the number's width changes only
                // with its digit count as the amount is edited.
                Text(
                    text = result,
                    style = MaterialTheme.typography.displayMedium.copy(
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace
                    ),
                    color = Color.White
                )
                // The result is not rescaled here: the state's prices already follow isTomanMode,
                // and this label names their unit.
                Text(
                    text = if (uiState.isTomanMode) "Tomans" else "Rials",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color.White.copy(alpha = 0.6f)
                )
            }
        }
    }
}
