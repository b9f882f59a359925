/*
 * Shows the app's Compose UI: a Scaffold with a bottom bar of four tabs, and a content area that
 * shows either the selected tab's screen or a page opened from it. Two remembered values drive it:
 * the selected tab, and a nullable page that, when set, takes precedence over the tab. Tab screens
 * get callbacks that set the page. A tab tap clears the page, and so does back, so a page never
 * outlives a tab switch. Every screen is handed the one view model passed in.
 */
package com.drariza.arz

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.lifecycle.viewmodel.compose.viewModel
import com.drariza.arz.ui.screens.AboutView
import com.drariza.arz.ui.screens.AllCurrenciesView
import com.drariza.arz.ui.screens.ConvertView
import com.drariza.arz.ui.screens.FeedbackView
import com.drariza.arz.ui.screens.GoldView
import com.drariza.arz.ui.screens.HomeView
import com.drariza.arz.ui.screens.SettingsView
import com.drariza.arz.ui.screens.WatchlistPickerView
import com.drariza.arz.ui.theme.ArzCard
import com.drariza.arz.viewmodel.ArzViewModel

// The bottom bar's tabs, labelled with their names.
private enum class Tab(val icon: ImageVector) {
    /**
     * The bar iterates Tab.entries, so it shows the tabs in this declaration order. Each label is
     * the entry's name, so renaming an entry changes the visible text that the UI tests click on,
     * such as "Gold" or "Settings".
     */
    Home(Icons.Filled.Home),
    Gold(Icons.Filled.Star),
    Convert(Icons.Filled.Build),
    Settings(Icons.Filled.Settings)
}

// Screens opened from a tab; back returns to the tab.
private enum class Page { AllCurrencies, WatchlistPicker, About, Feedback }

@Composable
fun ArzApp(viewModel: ArzViewModel = viewModel()) {
    // Both values are kept with remember, not rememberSaveable, so a recreated composition starts
    // again on Home with no page.
    var tab by remember { mutableStateOf(Tab.Home) }
    var page by remember { mutableStateOf<Page?>(null) }
    // Back is taken over only while a page is open. On a plain tab screen the press goes on to
    // other handlers.
    BackHandler(enabled = page != null) { page = null }

    Scaffold(
        bottomBar = {
            NavigationBar(containerColor = ArzCard) {
                Tab.entries.forEach { item ->
                    NavigationBarItem(
                        selected = item == tab,
                        onClick = {
                            tab = item
                            page = null
                        },
                        icon = { Icon(item.icon, contentDescription = null) },
                        label = { Text(item.name) }
                    )
                }
            }
        }
    ) { padding ->
        Box(Modifier.padding(padding)) {
            // The page is checked before the tab. For example, after "See all" on Home,
            // AllCurrenciesView replaces HomeView until back or a tab tap sets the page to null.
            when (page) {
                Page.AllCurrencies -> AllCurrenciesView(viewModel)
                Page.WatchlistPicker -> WatchlistPickerView(viewModel)
                Page.About -> AboutView()
                // A successful send clears the page, so the Settings tab's screen shows again
                // without a back press.
                Page.Feedback -> FeedbackView(viewModel, onFeedbackSent = { page = null })
                null -> when (tab) {
                    Tab.Home -> HomeView(
                        viewModel,
                        onNavigateToAllCurrencies = { page = Page.AllCurrencies },
                        onOpenWatchlistPicker = { page = Page.WatchlistPicker }
                    )
                    Tab.Gold -> GoldView(viewModel)
                    Tab.Convert -> ConvertView(viewModel)
                    // About and Feedback are opened only from Settings, through these callbacks.
                    Tab.Settings -> SettingsView(
                        viewModel,
                        onNavigateToAbout = { page = Page.About },
                        onNavigateToFeedback = { page = Page.Feedback }
                    )
                }
            }
        }
    }
}
