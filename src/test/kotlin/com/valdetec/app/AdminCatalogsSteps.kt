package com.valdetec.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick

/** The first registrant (an administrator) downloads the precious-metal catalog. */
fun ComposeTestRule.adminWithCatalog() {
    dismissNotificationPrompt()
    signUp("admin")
    closeRecoveryCode()
    goToSection("Coins catalog")
    waitForText("Add a new coin catalog to the app")
    onNodeWithContentDescription("Add a new coin catalog to the app").performClick()
    val download = hasText("Download the catalog from server") and
        (hasParent(hasText(PRECIOUS, substring = true)) or hasAnySibling(hasText(PRECIOUS)))
    // A catalog file left by an earlier test in this JVM counts as downloaded already.
    waitUntil(15_000) { onAllNodes(download or (hasText(PRECIOUS) and hasText("Downloaded catalog"))).fetchSemanticsNodes().isNotEmpty() }
    if (onAllNodes(download).fetchSemanticsNodes().isNotEmpty()) onNode(download).performClick()
    waitForText("Downloaded catalog", 60_000)
    // Saving is refused while the download's follow-up work still runs: tap until the library shows it.
    waitUntil(60_000) {
        onAllNodesWithContentDescription("Save the changes").fetchSemanticsNodes().isNotEmpty() &&
            runCatching { onNodeWithContentDescription("Save the changes").performClick() }.isSuccess
        onAllNodes(hasText("0 / 3", substring = true)).fetchSemanticsNodes().isNotEmpty()
    }
}

/** Opens an entry of the drawer's Administration group. */
fun ComposeTestRule.openAdmin(label: String) {
    goToSection("Administration")
    waitForText(label)
    onNodeWithText(label).performClick()
}

/** Manage catalogs › the precious-metal catalog's series. */
fun ComposeTestRule.openCatalogSeries() {
    openAdmin("Manage the catalogs stored on this device")
    waitForText(PRECIOUS)
    onNode(hasText(PRECIOUS, substring = true) and hasClickAction()).performClick()
    waitForText("Search series")
}

/** The series manager's coins of one series. */
fun ComposeTestRule.openSeries(series: String) {
    openCatalogSeries()
    onNode(hasText(series, substring = true) and hasClickAction()).performClick()
}

/** The top bar's add button (an unnamed icon, after the unnamed back button). */
fun ComposeTestRule.clickAdd() =
    onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
        SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription))[1].performClick()
