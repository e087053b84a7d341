package com.valdetec.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick

/** The first registrant: an administrator. */
fun ComposeTestRule.adminSignedUp() {
    dismissNotificationPrompt()
    signUp("admin")
    closeRecoveryCode()
}

/** The first registrant (an administrator) downloads the precious-metal catalog. */
fun ComposeTestRule.adminWithCatalog() {
    openCatalogSelection("admin")
    downloadAndSave()
    waitForText("0 / 3", 60_000)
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

