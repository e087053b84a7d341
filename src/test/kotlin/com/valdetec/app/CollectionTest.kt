package com.valdetec.app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import org.json.JSONObject
import org.robolectric.annotation.Config
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CollectionTest {
    private val standIn = StandIn()
    private val compose = mainScreenRule()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(standIn).around(compose)

    /** C1: quantities per mint are edited from coin details; a quantity over the limit is refused. */
    @Test
    fun c1EditOwnedQuantitiesPerMint() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        compose.openCoin()
        compose.onNodeWithText("Change the quantity of this coin").performScrollTo().performClick()
        compose.waitOrShow("Quantity of the СПМД mint")
        val field = compose.onNodeWithText("Quantity of the СПМД mint")
        field.performTextReplacement("1000001")
        compose.onAllNodesWithText("1000001").assertCountEquals(0)
        field.performTextReplacement("4")
        compose.onNodeWithContentDescription("Increase the quantity for the mint СПМД by exactly one").performClick()
        compose.onNodeWithText("Save the changes").performClick()
        compose.waitForText("СПМД: 5")
    }

    /** C2: the add button of a row adds the first copy of a one-mint coin, then opens the quantity editor. */
    @Test
    fun c2QuickAddFromCatalogRow() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        quickAdd(1)
        compose.onNode(hasContentDescription(BARS) and hasClickAction()).performClick()
        compose.waitOrShow("Quantity of the СПМД mint")
    }

    /** E1: the heart in coin details makes the coin a favourite, and the choice reaches the server. */
    @Test
    fun e1FavoriteACoin() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        compose.openCoin()
        compose.onNodeWithContentDescription("Add this coin to the list of favorites").performClick()
        // The write waits its turn behind the collection's other updates, which may wait on the clock.
        compose.waitForSyncedText("Remove the coin from the favorites list")
    }

    /** D1: trade quantities are bounded by the owned ones and reach the server. */
    @Test
    fun d1TradeQuantities() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        quickAdd(1)
        compose.openCoin()
        compose.onNodeWithText("Trade offer").performScrollTo().performClick()
        compose.waitOrShow("You can trade at most 1 coins")
        val field = compose.onNodeWithText("Quantity of the СПМД mint")
        field.performTextReplacement("2")
        compose.onNode(hasSetTextAction() and hasText("0")).assertExists()
        field.performTextReplacement("1")
        compose.onNodeWithText("Save the changes").performClick()
        compose.waitForText("Change the quantity of this coin")
        compose.onNodeWithText("Trade offer").performScrollTo().performClick()
        compose.waitForText("You can trade at most 1 coins")
        compose.onNode(hasSetTextAction() and hasText("1")).assertExists()
    }

    /** D1: a mint that another device adds while the trade screen is open gets its field there. */
    @Test
    fun d1TradeFieldsFollowTheOwnedMints() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        ownOnServer("СПМД")
        compose.openCoin("Овен")
        compose.waitForSyncedText("СПМД: 1")
        compose.onNodeWithText("Trade offer").performScrollTo().performClick()
        compose.waitOrShow("Quantity of the СПМД mint")
        ownOnServer("ММД")
        compose.waitForSyncedText("Quantity of the ММД mint")
    }

    /** F1: back from the coin list brings the menu back; statistics of the chosen catalog count the quantities entered. */
    @Test
    @Config(qualifiers = "w320dp-h891dp")
    fun f1StatisticsPerCatalog() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        quickAdd(1)
        back()
        compose.waitOrShow("1 / 3")
        compose.goToSection("Collection statistics")
        compose.onNodeWithText("Choose a value").performClick()
        compose.waitOrShow(PRECIOUS)
        compose.onAllNodes(hasText(PRECIOUS) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        compose.waitOrShow("6500")
    }

    /** C3: an administrator resets all quantities from Settings; the reset reaches the server. */
    @Test
    fun c3ResetAllQuantities() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        quickAdd(1)
        compose.waitForSync { holding() != null }
        back()
        compose.goToSection("Settings & options")
        compose.onNodeWithText("Reset quantities").performScrollTo().performClick()
        compose.onNode(hasText("Reset") and hasAnyAncestor(isDialog())).performClick()
        compose.waitForSync { holding() == null }
        back()
        compose.waitOrShow("0 / 3")
    }

    /** C5: a change reaches the server, another device's change comes back, a conflict offers its choices. */
    @Test
    fun c5SyncCollectionWithServer() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        quickAdd(1)
        compose.waitForSync { holding()?.getInt("quantity") == 1 }
        setOnServer(3)
        compose.waitForSync { compose.onAllNodes(hasText("СПМД: 3", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        setOnServer(7)
        compose.openCoin()
        editQuantity("5")
        compose.waitForSync { compose.onAllNodes(hasContentDescription("Try it once more")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Try it once more").performClick()
        compose.onNodeWithText("Keep this device's data").performClick()
        compose.onNodeWithText("Synchronization conflict").assertDoesNotExist()
        compose.onNodeWithContentDescription("Try it once more").performClick()
        compose.onNodeWithText("Use data on server").performClick()
        compose.waitOrShow("СПМД: 7")
        setOnServer(9)
        editQuantity("4")
        compose.waitForSync { compose.onAllNodes(hasContentDescription("Try it once more")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Try it once more").performClick()
        compose.onNodeWithText("Merge changes").performClick()
        compose.waitForSync { holding()?.getInt("quantity") == 4 }
    }

    /** D2: a sale offer takes a price with a decimal comma but not a zero one; a buy request needs a price unless negotiable. */
    @Test
    fun d2SaleOffersAndBuyRequests() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        quickAdd(1)
        compose.openCoin()
        compose.onNodeWithText("Selling offer").performScrollTo().performClick()
        compose.waitOrShow("Quantity in this offer, pcs")
        compose.onNode(hasText("Quantity in this offer, pcs") and hasSetTextAction()).performTextReplacement("1")
        val price = compose.onNode(hasText("Price ₽") and hasSetTextAction())
        price.performTextReplacement("0")
        compose.onNode(hasText("Save the changes") and hasClickAction()).assertIsNotEnabled()
        price.performTextReplacement("6500,5")
        compose.onNode(hasText("Save the changes") and hasClickAction()).assertIsEnabled().performClick()
        compose.waitOrShow("Change the quantity of this coin")
        compose.onNodeWithText("Selling offer").performScrollTo().performClick()
        compose.waitOrShow("6500.5")
        back()
        compose.openCoin()
        compose.onNodeWithText("Buying offer").performScrollTo().performClick()
        compose.waitOrShow("How many coins you would like to buy")
        compose.onNode(hasText("How many coins you would like to buy") and hasSetTextAction()).performTextReplacement("2")
        compose.onNode(hasText("Save the changes") and hasClickAction()).assertIsNotEnabled()
        compose.onNodeWithText("Price is negotiable").performClick()
        compose.onNode(hasText("Save the changes") and hasClickAction()).assertIsEnabled().performClick()
        compose.waitForSync { holding()?.getBoolean("buyPriceNegotiable") == true }
    }

    /** E2: the Favorites page lists favourite coins, finds them by search, and has a users tab. */
    @Test
    fun e2FavoritesPage() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        compose.openCoin()
        compose.onNodeWithContentDescription("Add this coin to the list of favorites").performClick()
        // The write waits its turn behind the collection's other updates, which may wait on the clock.
        compose.waitForSyncedText("Remove the coin from the favorites list")
        back()
        back()
        compose.goToSection("My favorites list")
        compose.waitOrShow(BARS)
        compose.onNodeWithContentDescription("Search by the coin name, catalog number or year of issue").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("барс")
        compose.waitOrShow(BARS)
        compose.onNode(hasSetTextAction()).performTextReplacement("тигр")
        compose.waitUntil(5_000) { compose.onAllNodes(hasText(BARS)).fetchSemanticsNodes().isEmpty() }
        compose.onAllNodes(hasText("Users of the application") and hasClickAction())[0].performClick()
        compose.waitOrShow("No users match the search text you entered")
    }

    /** C4: what a guest collected moves into the account signed in on the device. */
    @Test
    fun c4MoveGuestCollectionIntoAccount() {
        compose.dismissNotificationPrompt()
        compose.waitForText("Add a new coin catalog to the app")
        compose.onNodeWithContentDescription("Add a new coin catalog to the app").performClick()
        compose.waitForText(PRECIOUS)
        compose.startCatalogDownload(compose.onAllNodes(hasText("Download the catalog from server")).fetchSemanticsNodes().size - 1)
        compose.waitForExactText("Downloaded catalog")
        compose.waitUntil(60_000) {
            runCatching { compose.onNodeWithContentDescription("Save the changes").performClick() }
            compose.onAllNodes(hasText("0 / 3", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
        compose.openCoinList()
        quickAdd(1)
        compose.onNodeWithContentDescription("Go back now").performClick()
        compose.signUp("alice")
        compose.closeRecoveryCode()
        compose.goToSection("Settings & options")
        // The button is disabled, and the confirmation ignored, while another operation runs: tap
        // until the transfer is done.
        val confirm = hasText("Transfer the guest collection to this account") and hasAnyAncestor(isDialog())
        compose.waitUntil(30_000) {
            runCatching {
                if (compose.onAllNodes(confirm).fetchSemanticsNodes().isNotEmpty()) compose.onNode(confirm).performClick()
                else compose.onNodeWithText("Transfer the guest collection to this account").performScrollTo().performClick()
            }
            compose.onAllNodes(hasText("The guest collection has been moved into your user account", substring = true))
                .fetchSemanticsNodes().isNotEmpty()
        }
        compose.waitForSync { holding()?.getInt("quantity") == 1 }
        back()
        compose.goToSection("Coins catalog")
        compose.waitOrShow("1 / 3")
    }

    /** D3: the market lists another user's sale offer, filters it by price and opens its coin. */
    @Test
    fun d3MarketListings() {
        compose.signUpWithCatalog()
        OtherUser(standIn.server, "bob").holdsBars(saleQuantity = 1, salePriceKopecks = 700_000)
        compose.goToSection("Market")
        compose.waitForSyncedText(BARS)
        priceFilter("6000")
        compose.waitOrShow("No data is available")
        priceFilter("7000")
        compose.waitOrShow(BARS)
        compose.onNode(hasText(BARS, substring = true) and hasClickAction()).performClick()
        compose.waitOrShow("Number of the coin in the catalog")
        compose.onNode(hasText("Bob", substring = true)).assertExists()
    }

    /** E3: a user made a favourite from their profile shows on the Favorites page's users tab. */
    @Test
    fun e3FavoriteAUser() {
        compose.signUpFirst()
        OtherUser(standIn.server, "bob")
        compose.openProfile("Bob")
        compose.onNodeWithText("Add this user to your favorites", substring = true).performScrollTo().performClick()
        compose.waitOrShow("Remove this user from your favorites")
        back()
        compose.goToSection("My favorites list")
        compose.onAllNodes(hasText("Users of the application") and hasClickAction())[0].performClick()
        compose.waitOrShow("@bob")
    }

    /** Taps the add button of the snow leopard's row once it takes taps, then waits for the new count. */
    private fun quickAdd(expected: Int) {
        val add = hasContentDescription(BARS) and hasClickAction() and isEnabled()
        compose.waitUntil(15_000) { compose.onAllNodes(add).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(add).performClick()
        compose.waitOrShow("СПМД: $expected")
    }

    private fun userId(name: String = "alice") = synchronized(standIn.server) { standIn.server.accounts.users.values.first { it.username == name }.id }

    private fun holding(): JSONObject? = synchronized(standIn.server) { standIn.server.collections.copy(userId()).holdings["rp-5111-0001 СПМД"] }

    /** Another device of the same user changes the quantity on the server. */
    private fun setOnServer(quantity: Int) = synchronized(standIn.server) {
        val copy = standIn.server.collections.copy(userId())
        copy.holdings["rp-5111-0001 СПМД"] = JSONObject(copy.holdings.getValue("rp-5111-0001 СПМД").toString()).put("quantity", quantity)
        copy.revision++
    }

    /** Another device of the same user adds one copy of the ram of this [mint] on the server. */
    private fun ownOnServer(mint: String) = synchronized(standIn.server) {
        val copy = standIn.server.collections.copy(userId())
        copy.holdings["rp-5109-0003 $mint"] = JSONObject().put("coinId", "rp-5109-0003").put("mint", mint).put("quantity", 1)
            .put("tradeQuantity", 0).put("saleQuantity", 0).put("salePriceKopecks", 0).put("buyQuantity", 0)
            .put("buyPriceKopecks", 0).put("buyPriceNegotiable", false)
        copy.revision++
    }

    /** Shows only sale offers priced up to [maximum] rubles. */
    private fun priceFilter(maximum: String) {
        compose.onNodeWithContentDescription("Filter options").performClick()
        compose.waitOrShow("Coins for sale only")
        compose.onNodeWithText("Coins for sale only").performClick()
        compose.onNode(hasText("Maximum") and hasSetTextAction()).performTextReplacement(maximum)
        compose.onNodeWithText("Apply").performClick()
    }

    private fun back() {
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    private fun editQuantity(value: String) {
        compose.onNodeWithText("Change the quantity of this coin").performScrollTo().performClick()
        compose.waitOrShow("Quantity of the СПМД mint")
        compose.onNodeWithText("Quantity of the СПМД mint").performTextReplacement(value)
        compose.onNodeWithText("Save the changes").performClick()
        compose.waitForText("СПМД: $value")
    }
}
