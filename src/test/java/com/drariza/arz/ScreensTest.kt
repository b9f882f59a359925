/*
 * UI tests that drive the whole app through MainActivity, against the local server that the API
 * rule fills with sample data. Most tests first wait for "Last Update : 14:30" so the snapshot has
 * loaded. They then click tabs and rows found by text and check the shown values. Helpers edit
 * market.json to change what the next load returns, restart the activity to check persisted
 * settings, fetch the shared view model, and sample pixels of a drawn frame to check which way an
 * arrow points.
 */
package com.drariza.arz

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.drariza.arz.ui.theme.ArzAccentUp
import com.drariza.arz.viewmodel.ArzViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp-xhdpi")
class ScreensTest {
    /**
     * The server and the arz.api.url property must be ready before the activity and its view model
     * start loading, so the API rule has the lower order.
     */
    @get:Rule(order = 0) val api = ApiServerRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Data arrives from network coroutines, so the wait polls the semantics tree for up to 10
     * seconds rather than checking once.
     */
    private fun waitFor(matcher: SemanticsMatcher) = compose.waitUntil(10_000) {
        compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

    private fun waitFor(text: String) = waitFor(hasText(text))

    // Toasts come from effects that run once the main looper is idled.
    private fun waitForToast(text: String) = compose.waitUntil(10_000) {
        // Idling the main looper runs queued work, including the effects that show toasts. Without
        // it the latest toast could stay the old one through every poll.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowToast.getTextOfLatestToast() == text
    }

    /**
     * Requiring a click action picks the tappable node out of any nodes that share the same text.
     */
    private fun clickable(text: String) = compose.onNode(hasText(text) and hasClickAction())

    private fun tab(name: String) = clickable(name).performClick()

    private fun replaceInMarket(old: String, new: String) {
        val market = File(api.data, "market.json")
        // The server reads the file on every request, so the next load returns the new price. The
        // old text must appear in the JSON exactly as written.
        market.writeText(market.readText().replace(old, new))
    }

    // A new activity with a new view model, as after a restart of the app.
    private fun restart() {
        // Closing the scenario destroys the activity and its view model. The launched activity
        // therefore builds a new view model, which has to restore favourites and the Toman setting
        // from DataStore.
        compose.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java)
    }

    @Test
    fun homeShowsTheUsdCardAndTheWatchlistAndRefreshLoadsAgain() {
        waitFor("Last Update : 14:30")
        compose.onNodeWithText("USD / Toman").assertExists()
        // The price appears on both the card and a row, so the first match is taken. 105,000 is
        // the snapshot's 1,050,000 in Rial shown in Toman, that is divided by ten.
        compose.onAllNodesWithText("105,000")[0].assertExists()
        compose.onAllNodesWithText("0.96%")[0].assertExists()
        // The clock is accepted at this minute or the one before. A minute boundary can then pass
        // between rendering and the check without failing the test.
        val tehran = SimpleDateFormat("HH:mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("Asia/Tehran") }
        val now = System.currentTimeMillis()
        waitFor(hasText("Tehran Time : " + tehran.format(Date(now))) or hasText("Tehran Time : " + tehran.format(Date(now - 60_000))))
        // The rule empties the saved favourites. With none saved, Home shows these five codes and
        // not SAR.
        for (code in listOf("USD", "EUR", "GBP", "AED", "OMR")) compose.onNodeWithText(code).performScrollTo()
        compose.onNodeWithText("SAR").assertDoesNotExist()

        // The Refresh button reloads the snapshot: 1,100,000 Rial now shows as 110,000 Toman.
        replaceInMarket("1,050,000", "1,100,000")
        clickable("Refresh").performClick()
        waitFor("110,000")
        replaceInMarket("1,100,000", "1,150,000")
        // The second change is picked up through a swipe down on the scrolling content, giving
        // 115,000.
        compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        waitFor("115,000")
    }

    /**
     * The activity is the ViewModelStoreOwner here, so this returns the view model already held by
     * the activity's store rather than a new one.
     */
    private fun viewModel() = ViewModelProvider(compose.activity)[ArzViewModel::class.java]

    // Whether the rise arrow drawn beside the index-th node with this text points up: its pixels in
    // the rise colour lie mostly above the text's middle.
    private fun arrowPointsUp(text: String, index: Int): Boolean {
        // boundsInRoot is in pixels relative to the compose root, which is the view drawn into the
        // bitmap below.
        val bounds = compose.onAllNodesWithText(text)[index].fetchSemanticsNode().boundsInRoot
        val view = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The view is drawn on the UI thread, since drawing a view off it is not allowed.
        compose.runOnUiThread { view.draw(Canvas(bitmap)) }
        val tint = ArzAccentUp.toArgb()
        val dp = compose.activity.resources.displayMetrics.density
        val middle = bounds.center.y.toInt()
        var lean = 0
        // Right to left, the arrow stands after the text's right edge.
        for (x in (bounds.right + 2 * dp).toInt()..(bounds.right + 20 * dp).toInt()) {
            for (y in middle - (9 * dp).toInt()..middle + (9 * dp).toInt()) {
                val pixel = bitmap.getPixel(x, y)
                // The shifts 0, 8 and 16 compare the blue, green and red channels with the tint,
                // and alpha is ignored. A total difference under 60 counts the pixel as
                // rise-coloured.
                val distance = (0..16 step 8).sumOf { Math.abs((pixel shr it and 255) - (tint shr it and 255)) }
                // Pixels above the middle add negative offsets and pixels below add positive ones.
                // A negative total therefore means the tinted pixels lie mostly above.
                if (distance < 60) lean += y - middle
            }
        }
        return lean < 0
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun changeArrowsPointUpForARiseRightToLeft() {
        waitFor("Last Update : 14:30")
        compose.runOnUiThread {
            // The content is replaced with ArzApp under a right-to-left layout direction. It is in
            // the same activity, so it obtains the same view model and its loaded data. The wait
            // below confirms the new tree has been composed.
            compose.activity.setContent {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) { ArzApp() }
            }
        }
        waitFor("Last Update : 14:30")
        // Index 0 is the USD card and index 1 is the USD row in the watchlist.
        assertTrue("USD card", arrowPointsUp("0.96%", 0))
        assertTrue("USD row", arrowPointsUp("0.96%", 1))
        tab("Gold")
        assertTrue("Gold 18K row", arrowPointsUp("0.51%", 0))
    }

    @Test
    fun seeAllListsEveryCurrency() {
        waitFor("Last Update : 14:30")
        compose.onNodeWithText("See all").performClick()
        compose.onNodeWithText("All currencies").assertExists()
        // These are all nine codes in the sample data, including SAR, which Home does not show.
        for (code in listOf("USD", "EUR", "GBP", "AED", "OMR", "SAR", "CAD", "JPY", "TRY")) {
            compose.onNodeWithText(code).performScrollTo()
        }
    }

    @Test
    fun watchlistPickerAddsAndRemovesCurrenciesKeptAcrossStarts() {
        waitFor("Last Update : 14:30")
        clickable("Edit").performClick()
        // SAR starts unmarked. The tap goes through toggleFavorite, and the mark changes only
        // after the view model emits new state, hence the wait.
        clickable("SAR").assertIsOff().performClick()
        waitFor(hasText("SAR") and isOn())
        clickable("USD").assertIsOn().performClick()
        waitFor(hasText("USD") and isOff())
        // Back clears the page, so Home shows again, now with SAR and without USD.
        Espresso.pressBack()
        compose.onNodeWithText("SAR").performScrollTo()
        compose.onNodeWithText("USD").assertDoesNotExist()

        // The new view model restores the watchlist from DataStore, so the same codes must still
        // show.
        restart()
        waitFor("Last Update : 14:30")
        compose.onNodeWithText("SAR").performScrollTo()
        compose.onNodeWithText("USD").assertDoesNotExist()
    }

    @Test
    fun goldListsTheMetals() {
        waitFor("Last Update : 14:30")
        tab("Gold")
        for (name in listOf("Gold 18K", "Gold 24K", "New Coin", "Coin 1/2", "Gold Ounce")) {
            // A name can appear on more than one node, so the first one is scrolled into view.
            compose.onAllNodesWithText(name)[0].performScrollTo()
        }
        // This is 18K gold's 98,500,000 Rial price shown in Toman, divided by ten.
        compose.onNodeWithText("9,850,000").assertExists()
    }

    @Test
    fun convertMultipliesTheAmountByThePriceAndShowsDashForABadAmount() {
        waitFor("Last Update : 14:30")
        tab("Convert")
        // The amount starts at "1.0" USD, so the result is the USD price in Toman.
        compose.onNodeWithText("105,000").assertExists()
        compose.onNode(hasSetTextAction() and hasText("1.0")).performTextReplacement("2")
        // 2 × 105,000 = 210,000.
        compose.onNodeWithText("210,000").assertExists()
        compose.onNodeWithText("USD", substring = true).performClick()
        compose.onNodeWithText("Euro").performClick()
        // The EUR price is 1,230,000 Rial, which is 123,000 Toman, and 2 × 123,000 = 246,000.
        compose.onNodeWithText("246,000").assertExists()
        // The test turns Toman mode off on the view model directly, so the same amount shows in
        // Rial: 2,460,000.
        viewModel().setTomanMode(false)
        waitFor("2,460,000")
        compose.onNode(hasSetTextAction() and hasText("2")).performTextReplacement("two")
        // The amount "two" does not parse as a number, so a dash is shown instead of a result.
        compose.onNodeWithText("-").assertExists()
    }

    @Test
    fun tomanSwitchShowsRialsAndIsKeptAcrossStarts() {
        waitFor("Last Update : 14:30")
        tab("Settings")
        // The Toman switch is the only toggleable node on Settings. It starts on because the rule
        // saved true.
        compose.onNode(isToggleable()).assertIsOn().performClick()
        tab("Home")
        // The label and the prices switch to Rial, with USD at 1,050,000.
        waitFor("USD / Rial")
        compose.onAllNodesWithText("1,050,000")[0].assertExists()

        restart()
        // After the restart the Rial setting is read back from DataStore, so the Rial price shows.
        waitFor("1,050,000")
        compose.onNodeWithText("USD / Rial").assertExists()
    }

    @Test
    fun aboutOpensFromSettingsAndBackReturns() {
        tab("Settings")
        clickable("About").performClick()
        compose.onNodeWithText("Arz by Bluefield Software Co.", substring = true).assertExists()
        Espresso.pressBack()
        // This text belongs to the Settings screen, so its presence shows that back cleared the
        // About page.
        compose.onNodeWithText("Show prices in Toman").assertExists()
    }

    @Test
    fun feedbackRefusesABlankMessageAndSendsOne() {
        tab("Settings")
        clickable("Feedback").performClick()
        clickable("Send").performClick()
        // This toast is not the server's refusal text, so the blank message is caught before any
        // request. The toast also appears at once without a wait.
        assertEquals("Please enter your feedback.", ShadowToast.getTextOfLatestToast())

        compose.onNode(hasSetTextAction()).performTextReplacement("Great app")
        clickable("Send").performClick()
        // On success the page closes back to Settings, and the server adds the message plus a
        // newline to feedback.txt.
        waitForToast("Thank you! Your feedback was sent successfully.")
        compose.onNodeWithText("Show prices in Toman").assertExists()
        assertEquals("Great app\n", File(api.data, "feedback.txt").readText())
    }

    @Test
    fun feedbackShowsTheServerRefusalAndANetworkFailure() {
        tab("Settings")
        clickable("Feedback").performClick()
        // Calling the view model with a single space skips the screen's own blank check. The toast
        // then shows the message the server sends back.
        viewModel().sendFeedback(" ")
        waitForToast("The feedback message is empty.")

        // With the server stopped the request fails and the connection toast shows. The typed text
        // stays in the field.
        api.server.stop()
        compose.onNode(hasSetTextAction()).performTextReplacement("Great app")
        clickable("Send").performClick()
        waitForToast("Unable to send feedback. Please check your internet connection and try again.")
        compose.onNode(hasSetTextAction() and hasText("Great app")).assertExists()
    }
}
