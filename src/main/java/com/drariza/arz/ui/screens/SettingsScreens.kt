/*
 * Three Compose screens share the same vertical gradient backdrop: a settings screen, a static
 * about screen and a feedback form. The settings and feedback screens read the view model's state
 * flow through collectAsState, so they recompose whenever that state emits. The settings switch
 * writes back through setTomanMode, and the feedback form submits through sendFeedback. The
 * feedback form then reacts to the success or error message the view model places in state and
 * resets it with clearFeedbackState. Navigation is left to the caller's lambdas; no screen here
 * moves anywhere by itself.
 */
package com.drariza.arz.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.drariza.arz.ui.theme.ArzAccentBlue
import com.drariza.arz.ui.theme.ArzBackground
import com.drariza.arz.ui.theme.ArzCard
import com.drariza.arz.viewmodel.ArzViewModel

/**
 * The screen keeps no state of its own: everything shown comes from the view model's state, and
 * the two rows only invoke the navigation callbacks supplied by the caller.
 */
@Composable
fun SettingsView(
    viewModel: ArzViewModel,
    onNavigateToAbout: () -> Unit,
    onNavigateToFeedback: () -> Unit
) {
    // The `by` delegate unwraps the collected State, so each read of state inside the layout
    // subscribes this composable to recomposition.
    val state by viewModel.state.collectAsState()
    // The brush is not remembered, so it is rebuilt on every recomposition; the same two-colour
    // gradient is repeated in each screen below.
    val gradient = Brush.verticalGradient(listOf(ArzBackground, Color.Black))

    // Modifier order matters: background comes before padding, so the gradient fills the whole
    // screen while the content is inset by 16dp.
    Box(modifier = Modifier.fillMaxSize().background(gradient).padding(16.dp), contentAlignment = Alignment.TopStart) {
        Column(verticalArrangement = Arrangement.spacedBy(24.dp)) {
            Text(text = "Settings", color = Color.White, style = MaterialTheme.typography.headlineMedium)

            // Display Section
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(text = "DISPLAY", color = Color.Gray, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(start = 8.dp))
                // Clipping before background gives the card its rounded corners; the trailing
                // padding insets the label and switch inside the card.
                Row(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(ArzCard).padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "Show prices in Toman", color = Color.White)
                    // The switch is controlled: its position comes only from state.isTomanMode, so
                    // it flips only after the view model publishes the new value.
                    Switch(
                        checked = state.isTomanMode,
                        onCheckedChange = { viewModel.setTomanMode(it) },
                        colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = ArzAccentBlue)
                    )
                }
            }

            // General Section
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(text = "GENERAL", color = Color.Gray, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(start = 8.dp))
                // The rounded clip sits on this column rather than on each item, so both list
                // items and the divider share one card shape.
                Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(ArzCard)) {
                    // The clickable modifier makes the whole row the tap target. The transparent
                    // container colour lets the ArzCard background show through instead of the
                    // list item's default surface.
                    ListItem(
                        headlineContent = { Text("About") },
                        modifier = Modifier.clickable { onNavigateToAbout() },
                        leadingContent = { Icon(Icons.Default.Info, "About") },
                        trailingContent = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "Go") },
                        colors = ListItemDefaults.colors(containerColor = Color.Transparent)
                    )
                    // The divider is drawn in the page background colour, so it reads as a thin
                    // gap between the two rows.
                    HorizontalDivider(color = ArzBackground)
                    ListItem(
                        headlineContent = { Text("Feedback") },
                        modifier = Modifier.clickable { onNavigateToFeedback() },
                        leadingContent = { Icon(Icons.AutoMirrored.Filled.Send, "Feedback") },
                        trailingContent = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "Go") },
                        colors = ListItemDefaults.colors(containerColor = Color.Transparent)
                    )
                }
            }
        }
    }
}

/**
 * The screen is purely static and takes no view model; it only lays out fixed text.
 */
@Composable
fun AboutView() {
    val gradient = Brush.verticalGradient(listOf(ArzBackground, Color.Black))
    Box(modifier = Modifier.fillMaxSize().background(gradient).padding(16.dp), contentAlignment = Alignment.TopStart) {
        // The column scrolls vertically so the long body text stays reachable on short screens.
        Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(text = "Arz", color = Color.White, style = MaterialTheme.typography.displayMedium.copy(fontWeight = FontWeight.SemiBold))
            // Line breaks inside the raw string literal are rendered as is, so the blank lines
            // become paragraph gaps.
            Text(
                text = """Arz provides a near real-time view of key prices from the Iranian market, including major currencies, gold, coins, and metals.

Market prices are calculated using foreign exchange (FX) rates that are refreshed approximately every 5 minutes from global forex data providers. The reference US dollar (USD) rate used in the app is based on an average of selected rates from the Iranian market, and other currency values are derived from this rate and current FX prices.

Important: Arz is an informational tool only. Prices and market data are approximate, may be delayed or inaccurate, and can change without notice. The app does not provide investment, trading, or financial advice. Always verify prices and consult a qualified professional before making any financial decisions.
Arz by Bluefield Software Co.

Originally launched on the App Store in 2013 and continuously developed and maintained by Jordan Sample (2013–2025).""",
                color = Color.White.copy(alpha = 0.8f),
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(Modifier.height(20.dp))
            // The two newline escapes put a blank line between the two parts of this footer.
            Text(text = "All Right Reserved to Bluefield Software Co.\n\nversion 4.1 build 5", color = Color.Gray, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * The draft text is held locally, while the sending flag and the result messages come from the
 * view model; onFeedbackSent is called only after a success message.
 */
@Composable
fun FeedbackView(viewModel: ArzViewModel, onFeedbackSent: () -> Unit) {
    val state by viewModel.state.collectAsState()
    // remember keeps the draft across recompositions but not across configuration changes, since
    // it is not rememberSaveable.
    var text by remember { mutableStateOf("") }
    val context = LocalContext.current
    val gradient = Brush.verticalGradient(listOf(ArzBackground, Color.Black))

    // The effect restarts whenever the success message value changes, and does nothing while it is
    // null. On a message it shows a toast, empties the draft and clears the feedback state. Only
    // then does it call onFeedbackSent, so the caller can leave the screen after the state is
    // reset.
    LaunchedEffect(state.feedbackSuccessMessage) {
        state.feedbackSuccessMessage?.let { message ->
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            text = ""
            viewModel.clearFeedbackState()
            onFeedbackSent()
        }
    }
    // Unlike the success path, the error path keeps the draft and stays on screen, so the user can
    // retry without retyping.
    LaunchedEffect(state.feedbackErrorMessage) {
        state.feedbackErrorMessage?.let { message ->
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            viewModel.clearFeedbackState()
        }
    }

    // Unlike the about screen, this column does not scroll; the text field has a fixed height
    // instead.
    Box(modifier = Modifier.fillMaxSize().background(gradient).padding(16.dp), contentAlignment = Alignment.TopStart) {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(text = "Feedback", color = Color.White, style = MaterialTheme.typography.headlineMedium)

            // The fixed 150dp height gives the field room for several lines; each keystroke writes
            // the new value back to the local draft.
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier.fillMaxWidth().height(150.dp),
                placeholder = { Text("Enter your feedback...") },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    focusedBorderColor = ArzAccentBlue,
                    unfocusedBorderColor = Color.Gray
                )
            )

            // The blank check runs before anything reaches the view model. Input of only spaces or
            // newlines counts as blank, so it shows a toast and sends nothing.
            Button(
                onClick = {
                    if (text.isBlank()) {
                        Toast.makeText(context, "Please enter your feedback.", Toast.LENGTH_SHORT).show()
                    } else {
                        viewModel.sendFeedback(text)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isSendingFeedback,
                colors = ButtonDefaults.buttonColors(containerColor = ArzAccentBlue)
            ) {
                // While sending, a small spinner replaces the label, so the button keeps its size.
                if (state.isSendingFeedback) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                } else {
                    Text("Send", color = Color.White)
                }
            }
        }
    }
}
