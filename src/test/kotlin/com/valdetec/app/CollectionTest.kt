package com.valdetec.app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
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
        compose.waitForText("Remove the coin from the favorites list")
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

    /** Taps the add button of the snow leopard's row once it takes taps, then waits for the new count. */
    private fun quickAdd(expected: Int) {
        val add = hasContentDescription(BARS) and hasClickAction() and isEnabled()
        compose.waitUntil(15_000) { compose.onAllNodes(add).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(add).performClick()
        compose.waitOrShow("СПМД: $expected")
    }
}
