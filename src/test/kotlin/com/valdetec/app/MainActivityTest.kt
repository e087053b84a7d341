package com.valdetec.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val standIn = StandIn()
    private val compose = mainScreenRule()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(standIn).around(compose)

    /** A1: the app starts on the catalog library, and the drawer switches to another section. */
    @Test
    fun drawerSwitchesSection() {
        compose.onNodeWithText("Not now").performClick()
        compose.waitForText("My catalogs of the coins")
        // The menu button's description only has to contain this text.
        compose.onNodeWithContentDescription("Open the menu", substring = true).performClick()
        compose.onNodeWithText("Collection statistics").performClick()
        compose.onNodeWithText("Coins in the catalogs in total").assertIsDisplayed()
    }
}
