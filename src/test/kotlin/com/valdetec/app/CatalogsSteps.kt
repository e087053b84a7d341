package com.valdetec.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick

/** Waits until a node shows exactly this text (the hint above the catalogs holds some of them). */
fun ComposeTestRule.waitForExactText(text: String, timeoutMillis: Long = 60_000) =
    waitUntil(timeoutMillis) { onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

/** A signed-up user (the first is an administrator) opens the catalog selection from the library. */
fun ComposeTestRule.openCatalogSelection(username: String = "alice") {
    dismissNotificationPrompt()
    signUp(username)
    closeRecoveryCode()
    goToSection("Coins catalog")
    waitForText("My catalogs of the coins")
    onNodeWithContentDescription("Add a new coin catalog to the app").performClick()
    waitForText(PRECIOUS)
}

/** Downloads a catalog of the selection screen (by its place in the tab), then saves the selection. */
fun ComposeTestRule.downloadAndSave(index: Int = 1) {
    val download = hasText("Download the catalog from server") and hasClickAction()
    waitUntil(15_000) { onAllNodes(download).fetchSemanticsNodes().size > index }
    onAllNodes(download)[index].performClick()
    waitForExactText("Downloaded catalog")
    onNodeWithContentDescription("Save the changes").performClick()
    waitForText("My catalogs of the coins")
}

/** Opens a catalog of the library. */
fun ComposeTestRule.openLibraryCatalog(name: String = PRECIOUS) {
    onNode(hasText(name, substring = true) and hasClickAction()).performClick()
    waitForText("Coin album")
}
