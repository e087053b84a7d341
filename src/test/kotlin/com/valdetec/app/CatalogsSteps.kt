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
    val downloaded = onAllNodes(hasText("Downloaded catalog"), useUnmergedTree = true).fetchSemanticsNodes().size
    startCatalogDownload(index)
    waitUntil(60_000) { onAllNodes(hasText("Downloaded catalog"), useUnmergedTree = true).fetchSemanticsNodes().size > downloaded }
    saveCatalogSelection()
}

/** Saves the selection screen's choice. */
fun ComposeTestRule.saveCatalogSelection() {
    // Saving, too, is ignored while the library reloads: tap until the library shows.
    waitUntil(60_000) {
        runCatching { onNodeWithContentDescription("Save the changes").performClick() }
        onAllNodes(hasText("My catalogs of the coins")).fetchSemanticsNodes().isNotEmpty()
    }
}

/**
 * Taps a catalog's download button (by its place in the tab) until the download starts and the
 * button goes: the app ignores the tap while the library is still loading.
 */
fun ComposeTestRule.startCatalogDownload(index: Int) {
    val download = hasText("Download the catalog from server") and hasClickAction()
    waitUntil(15_000) { onAllNodes(download).fetchSemanticsNodes().size > index }
    val buttons = onAllNodes(download).fetchSemanticsNodes().size
    waitUntil(30_000) {
        runCatching { onAllNodes(download)[index].performClick() }
        onAllNodes(download).fetchSemanticsNodes().size < buttons
    }
}

/** Opens a catalog of the library. */
fun ComposeTestRule.openLibraryCatalog(name: String = PRECIOUS) {
    // The tap is ignored while an operation of the collection runs: tap until the catalog opens.
    waitUntil(60_000) {
        runCatching { onNode(hasText(name, substring = true) and hasClickAction()).performClick() }
        onAllNodes(hasText("Coin album")).fetchSemanticsNodes().isNotEmpty()
    }
}
