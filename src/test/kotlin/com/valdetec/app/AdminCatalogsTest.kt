package com.valdetec.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdminCatalogsTest {
    private val standIn = StandIn()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(standIn).around(compose)

    /** J1: an administrator edits a catalog coin; the change reaches the server and comes back with the new revision. */
    @Test
    fun j1EditCatalogCoin() {
        compose.adminWithCatalog()
        compose.openSeries("Знаки зодиака")
        compose.waitForText("5109-0003")
        compose.onNode(hasText("5109-0003", substring = true) and hasClickAction()).performClick()
        compose.waitForText("Edit")
        compose.onNodeWithContentDescription("Edit", substring = true).performClick()
        compose.waitForText("Coin name")
        compose.onNodeWithText("Coin name").performTextReplacement("Овен II")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        compose.waitUntil(30_000) { standIn.server.catalogs.catalogs.values.any { c -> c.coins.values.any { it.getString("name") == "Овен II" } } }
        compose.waitForText("Овен II", 60_000)
    }
}
