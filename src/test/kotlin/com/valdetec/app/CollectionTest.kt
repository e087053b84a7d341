package com.valdetec.app

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performScrollTo
import androidx.core.content.FileProvider
import java.io.File
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CollectionTest {
    private val standIn = StandIn()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(standIn).around(compose)

    /** C1: quantities per mint are edited from coin details; a quantity over the limit is refused. */
    @Test
    fun c1EditOwnedQuantitiesPerMint() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        compose.openCoin()
        compose.onNodeWithText("Change the quantity of this coin").performClick()
        compose.waitOrShow("Quantity of the СПМД mint")
        val field = compose.onNodeWithText("Quantity of the СПМД mint")
        field.performTextReplacement("1000001")
        compose.onAllNodesWithText("1000001").assertCountEquals(0)
        field.performTextReplacement("4")
        compose.onNodeWithContentDescription("Increase the quantity for the mint СПМД by exactly one").performClick()
        compose.onNodeWithText("Save the changes").performClick()
        compose.waitForText("СПМД: 5")
        compose.waitUntil(15_000) { holding("rp-5111-0001 СПМД")?.getInt("quantity") == 5 }
    }

    /** C2: the add button of a catalog row adds one copy. */
    @Test
    fun c2QuickAddFromCatalogRow() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        compose.onNode(hasContentDescription(BARS) and hasClickAction()).performClick()
        compose.waitOrShow("СПМД: 1")
        compose.onNode(hasContentDescription(BARS) and hasClickAction()).performClick()
        compose.waitForText("СПМД: 2")
    }

    /** E1: the heart in coin details makes the coin a favourite, and the choice reaches the server. */
    @Test
    fun e1FavoriteACoin() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        compose.openCoin()
        compose.onNodeWithContentDescription("Add this coin to the list of favorites").performClick()
        compose.waitForText("Remove the coin from the favorites list")
        compose.waitUntil(45_000) { synchronized(standIn.server) { standIn.server.collections.copies.values.any { "rp-5111-0001" in it.favorites } } }
    }

    /** F1: the statistics of the chosen catalog count the quantities entered. */
    @Test
    fun f1StatisticsPerCatalog() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        repeat(2) { compose.onNode(hasContentDescription(BARS) and hasClickAction()).performClick(); compose.waitForText("СПМД: ${it + 1}") }
        compose.goToSection("Collection statistics")
        compose.onNodeWithText("Choose a value").performClick()
        compose.waitForText(PRECIOUS)
        compose.onNodeWithText(PRECIOUS).performClick()
        compose.waitForText("13000")
        compose.onNodeWithText("Different coins in the collection").assertIsDisplayed()
    }

    /** D1: trade quantities are bounded by the owned ones and reach the server. */
    @Test
    fun d1TradeQuantities() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        repeat(2) { compose.onNode(hasContentDescription(BARS) and hasClickAction()).performClick(); compose.waitForText("СПМД: ${it + 1}") }
        compose.openCoin()
        compose.onNodeWithText("Trade offer").performClick()
        compose.waitForText("You can trade at most 2 coins")
        val field = compose.onNodeWithText("Quantity of the СПМД mint")
        field.performTextReplacement("3")
        compose.onAllNodesWithText("3").assertCountEquals(0)
        field.performTextReplacement("2")
        compose.onNodeWithText("Save the changes").performClick()
        compose.waitUntil(15_000) { holding("rp-5111-0001 СПМД")?.getInt("tradeQuantity") == 2 }
    }

    /** D2: a sale offer needs a price; a buy request may leave it negotiable. */
    @Test
    fun d2SaleOffersAndBuyRequests() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        compose.onNode(hasContentDescription(BARS) and hasClickAction()).performClick()
        compose.waitOrShow("СПМД: 1")
        compose.openCoin()
        compose.onNodeWithText("Selling offer").performClick()
        compose.onNodeWithContentDescription("Increase the quantity for the mint СПМД by exactly one").performClick()
        compose.onNode(hasText("Save the changes") and hasClickAction()).assertIsNotEnabled()
        compose.onNode(hasText("Price ₽") and hasSetTextAction()).performTextReplacement("6500,5")
        compose.onNode(hasText("Save the changes") and hasClickAction()).performClick()
        compose.waitUntil(15_000) { holding("rp-5111-0001 СПМД")?.getLong("salePriceKopecks") == 650050L }
        compose.waitForText("Buying offer")
        compose.onNodeWithText("Buying offer").performClick()
        compose.onNodeWithContentDescription("Increase the quantity for the mint СПМД by exactly one").performClick()
        compose.onNodeWithText("Price is negotiable").performClick()
        compose.onNode(hasText("Save the changes") and hasClickAction()).performClick()
        compose.waitUntil(15_000) { holding("rp-5111-0001 СПМД")?.getBoolean("buyPriceNegotiable") == true }
    }

    /** H1: the backup goes to the document the user picks and holds the collection. */
    @Test
    fun h1ExportBackup() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        compose.onNode(hasContentDescription(BARS) and hasClickAction()).performClick()
        compose.waitOrShow("СПМД: 1")
        val file = document("backup.coins")
        compose.goToSection("Settings & options")
        compose.onNodeWithText("Export a backup to a file").performScrollTo().performClick()
        answerDocument(file)
        compose.waitOrShow("The backup file has been exported successfully.")
        assertTrue(file.readText().contains("\"rp-5111-0001\""))
    }

    /** H2: a backup is restored after confirmation, and coins the catalogs lack are reported. */
    @Test
    fun h2ImportBackupReportsSkippedCoins() {
        compose.signUpWithCatalog()
        val file = document("restore.coins")
        val variant = """{"mint":"СПМД","quantity":3,"tradeQuantity":0,"saleQuantity":0,"salePriceKopecks":0,"buyPriceKopecks":0,"buyPriceNegotiable":false,"buyQuantity":0}"""
        file.writeText("""{"format":"mycoins-collection","version":1,"coins":[{"id":"rp-5111-0001","favorite":false,"variants":[$variant]},""" +
            """{"id":"zz-0000","favorite":false,"variants":[$variant]}]}""")
        compose.goToSection("Settings & options")
        compose.onNodeWithText("Import the backup from a file").performScrollTo().performClick()
        answerDocument(file)
        compose.waitOrShow("Replace collection?")
        compose.onNodeWithText("Replace").performClick()
        compose.waitOrShow("Coin not found in the catalogs: zz-0000.")
        compose.waitUntil(15_000) { holding("rp-5111-0001 СПМД")?.getInt("quantity") == 3 }
    }

    /** A file the system's document picker would hand over, as a content URI. */
    private fun document(name: String) = File(compose.activity.cacheDir, "pdf-previews/$name").apply { parentFile!!.mkdirs() }

    /** Answers the document picker or creator the app started with [file]. */
    private fun answerDocument(file: File) {
        compose.waitForIdle()
        val activity = shadowOf(compose.activity)
        val request = activity.nextStartedActivityForResult
        val uri = FileProvider.getUriForFile(compose.activity, "app.mycoins.pdf", file)
        compose.runOnUiThread { activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri)) }
    }

    /** The stand-in's copy of a holding ("coinId mint") of any user. */
    private fun holding(key: String) = synchronized(standIn.server) {
        standIn.server.collections.copies.values.firstNotNullOfOrNull { it.holdings[key] }
    }
}
