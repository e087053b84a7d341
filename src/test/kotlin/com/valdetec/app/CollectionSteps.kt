package com.valdetec.app

import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick

/** The seed's catalog of precious-metal coins (stubs/seed.json) and one of its coins. */
const val PRECIOUS = "Монеты из драгоценных металлов"
const val BARS = "Снежный барс"

/** Dismisses the recovery code dialog that registration leaves open. */
fun ComposeTestRule.closeRecoveryCode() {
    onAllNodes(hasClickAction() and hasAnySiblingText("Tap the code to copy it to the clipboard"))[1].performClick()
}

private fun hasAnySiblingText(text: String) = androidx.compose.ui.test.hasAnySibling(hasText(text, substring = true))

/** Opens a section from the drawer. */
fun ComposeTestRule.goToSection(label: String) {
    onNodeWithContentDescription("Open the menu", substring = true).performClick()
    waitForText(label)
    onNodeWithText(label).performClick()
}

/** A new user signs up, chooses the precious-metal catalog on the server and downloads it. */
fun ComposeTestRule.signUpWithCatalog(username: String = "alice") {
    dismissNotificationPrompt()
    signUp(username)
    closeRecoveryCode()
    goToSection("Coins catalog")
    waitForText("Add a new coin catalog to the app")
    onNodeWithContentDescription("Add a new coin catalog to the app").performClick()
    waitForText(PRECIOUS)
    startCatalogDownload(onAllNodes(hasText("Download the catalog from server")).fetchSemanticsNodes().size - 1)
    waitForExactText("Downloaded catalog")
    // Saving is refused while the download's follow-up work still runs: tap until the library shows it.
    waitUntil(60_000) {
        runCatching { onNodeWithContentDescription("Save the changes").performClick() }
        onAllNodes(hasText("0 / 3", substring = true)).fetchSemanticsNodes().isNotEmpty()
    }
}

/** Opens the downloaded catalog on its Coins tab. */
fun ComposeTestRule.openCoinList() {
    onNode(hasText(PRECIOUS, substring = true) and hasClickAction()).performClick()
    waitForText("Coin album")
    onNodeWithText("Coin album").performClick()
    waitForText(BARS)
}

/** Opens a coin of the list. */
fun ComposeTestRule.openCoin(name: String = BARS) {
    onNode(hasText(name) and hasClickAction(), useUnmergedTree = false).performClick()
    waitForText("Change the quantity of this coin")
}

/** Waits for a text; on a timeout, prints the texts on screen first. */
fun ComposeTestRule.waitOrShow(text: String, timeoutMillis: Long = 15_000) = try {
    waitForText(text, timeoutMillis)
} catch (error: Throwable) {
    println("SCREEN: " + onAllNodes(androidx.compose.ui.test.isRoot()).fetchSemanticsNodes().joinToString(" | ") { root ->
        fun texts(node: androidx.compose.ui.semantics.SemanticsNode): List<String> =
            (node.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text).orEmpty().map { it.text } +
                node.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription).orEmpty().map { "($it)" }) +
                node.children.flatMap(::texts)
        texts(root).joinToString(" | ")
    })
    throw error
}
