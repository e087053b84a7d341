package com.valdetec.app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertWidthIsAtLeast
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.unit.dp
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.Catalog

@RunWith(RobolectricTestRunner::class)
class CatalogsTest {
    private val standIn = StandIn()
    private val compose = mainScreenRule()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(standIn).around(compose)

    /** B1: the library lists the chosen catalog with its progress; opening it shows its coins, back returns. */
    @Test
    fun b1MyCatalogsLibraryOpensChosenCatalog() {
        compose.openCatalogSelection()
        compose.downloadAndSave()
        compose.waitForText("0 / 3")
        compose.openLibraryCatalog()
        compose.onNodeWithText("Coin album").performClick()
        compose.waitForText(BARS)
        compose.onNodeWithContentDescription("Go back now").performClick()
        compose.waitForText("0 / 3")
    }

    /** B4: a saved selection decides which catalogs the library shows. */
    @Test
    fun b4ChooseVisibleCatalogsSavesSelection() {
        compose.openCatalogSelection()
        compose.downloadAndSave()
        compose.waitForText("0 / 3")
        compose.onNodeWithContentDescription("Add a new coin catalog to the app").performClick()
        compose.waitForExactText("Downloaded catalog")
        compose.onNode(hasText(PRECIOUS, substring = true) and hasClickAction()).performClick()
        compose.onNodeWithContentDescription("Save the changes").performClick()
        compose.waitForText("No catalogs match")
        compose.onAllNodesWithText(PRECIOUS, substring = true).assertCountEquals(0)
    }

    /** B4: at a 320 dp screen a catalog's name keeps its room beside the download button. */
    @Test
    @Config(qualifiers = "w320dp-h891dp")
    // Text is measured as drawn only with the native graphics.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun b4CatalogNameKeepsItsRoomOnNarrowScreen() {
        compose.openCatalogSelection()
        compose.onNode(hasText(PRECIOUS), useUnmergedTree = true).assertWidthIsAtLeast(96.dp)
    }

    /** B5: the administrator's directory holds the admin-only catalog; a refresh brings a new one. */
    @Test
    fun b5RefreshServerCatalogDirectory() {
        compose.openCatalogSelection()
        compose.onNodeWithText("США").performClick()
        compose.waitForText("Юбилейные монеты США")
        standIn.server.catalogs.catalogs["usa-new"] = Catalog("usa-new", "Новые монеты США", "США", 4)
        compose.onNodeWithContentDescription("Refresh the list of the catalogs on the server").performClick()
        compose.waitForText("Новые монеты США")
    }

    /** B6: a download fetches the catalog with its coins, plans and media; a new revision offers an update. */
    @Test
    fun b6DownloadAndUpdateCatalog() {
        compose.openCatalogSelection()
        compose.downloadAndSave()
        compose.waitForText("0 / 3")
        standIn.server.catalogs.catalogs.getValue("russia-precious").name = "Драгоценные монеты"
        compose.onNodeWithContentDescription("Add a new coin catalog to the app").performClick()
        compose.onNodeWithContentDescription("Refresh the list of the catalogs on the server").performClick()
        compose.waitForText("Update the catalog")
        compose.onNodeWithText("Update the catalog", substring = true).performClick()
        compose.waitForExactText("Downloaded catalog")
        compose.onNodeWithContentDescription("Save the changes").performClick()
        compose.waitForText("My catalogs of the coins")
        compose.waitForText("Драгоценные монеты")
        compose.onNodeWithText("0 / 3").assertIsDisplayed()
    }

    /** B3: a row opens the coin with its fields, mints and downloaded photo. */
    @Test
    fun b3CoinDetailsShowFieldsMintsAndPhotos() {
        compose.openCatalogSelection()
        compose.downloadAndSave()
        compose.openLibraryCatalog()
        compose.onNodeWithText("Coin album").performClick()
        compose.waitForText(BARS)
        compose.onNode(hasText(BARS) and hasClickAction()).performClick()
        compose.waitForText("5111-0001")
        compose.waitForText("$BARS — Reverse")
        compose.onNodeWithText("СПМД", substring = true).performScrollTo().assertIsDisplayed()
    }

    /** B2: search and a filter narrow the rows; closing the search and resetting the filters restore them. */
    @Test
    fun b2BrowseCatalogSearchAndFilters() {
        compose.openCatalogSelection()
        compose.downloadAndSave()
        compose.openLibraryCatalog()
        compose.onNodeWithText("Coin album").performClick()
        compose.waitForText(BARS)
        compose.onNodeWithContentDescription("Search by the coin name", substring = true).performClick()
        compose.onNode(androidx.compose.ui.test.hasSetTextAction()).performTextReplacement("тигр")
        compose.waitUntil { compose.onAllNodesWithText(BARS).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Амурский тигр").assertIsDisplayed()
        compose.onNode(androidx.compose.ui.test.hasSetTextAction()).performTextReplacement("")
        compose.waitForText(BARS)
        compose.onNodeWithContentDescription("Filter options").performClick()
        compose.onAllNodesWithText("(all)")[3].performClick()
        compose.onNodeWithText("50", substring = true).performClick()
        compose.onNodeWithText("Apply").performClick()
        compose.waitUntil { compose.onAllNodesWithText(BARS).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Овен").assertIsDisplayed()
        compose.onNodeWithContentDescription("Filter options").performClick()
        compose.onNodeWithText("Reset the filters").performClick()
        compose.onNodeWithText("Apply").performClick()
        compose.waitForText(BARS)
        assertEquals(3, compose.onAllNodes(hasText("ruble coin", substring = true)).fetchSemanticsNodes().size)
    }

    /** I1: the header's year opens that year's release plan, and the series tab opens all plans. */
    @Test
    fun i1ReleasePlansByYearAndAll() {
        compose.openCatalogSelection()
        compose.startCatalogDownload(1)
        compose.waitForExactText("Downloaded catalog")
        // The commemorative catalog plans coins for 2026 too: downloading it keeps the precious one's plan.
        compose.downloadAndSave(0)
        compose.openLibraryCatalog()
        compose.onNodeWithText("Grouped by year").performClick()
        compose.onNodeWithText("Plan for 2026").performClick()
        compose.waitForText("Дальневосточный леопард")
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("Grouped by series")
        compose.onNodeWithText("Grouped by series").performClick()
        compose.onNodeWithText("Releases").performClick()
        compose.waitForText("Дальневосточный леопард")
    }

    /** B7: a download is cancelled and resumed; a failed one shows its error until the retry clears it. */
    @Test
    fun b7CancelResumeDownloadAndDismissError() {
        compose.openCatalogSelection()
        // Holding the stand-in's lock keeps the download waiting for its first answer.
        synchronized(standIn.server) {
            compose.startCatalogDownload(1)
            compose.onNodeWithContentDescription("No, cancel").performClick()
            compose.waitForText("Catalog download was cancelled.")
        }
        val media = synchronized(standIn.server) { HashMap(standIn.server.catalogs.media).also { standIn.server.catalogs.media.clear() } }
        compose.startCatalogDownload(1)
        compose.waitForText("could not be downloaded from the server")
        synchronized(standIn.server) { standIn.server.catalogs.media.putAll(media) }
        compose.startCatalogDownload(1)
        compose.waitForExactText("Downloaded catalog")
        compose.onAllNodesWithText("could not be downloaded", substring = true).assertCountEquals(0)
        // The resumed download ends as a fresh one: it is chosen, so saving puts it in the library.
        compose.saveCatalogSelection()
        compose.waitForText("0 / 3")
    }

    /** B8: swiping a downloaded catalog offers its removal; once confirmed it is no longer on the device. */
    @Test
    fun b8RemoveDownloadedCatalog() {
        compose.openCatalogSelection()
        compose.downloadAndSave()
        compose.onNodeWithContentDescription("Add a new coin catalog to the app").performClick()
        compose.waitForExactText("Downloaded catalog")
        compose.onNode(hasText(PRECIOUS, substring = true) and hasClickAction()).performTouchInput { swipeLeft() }
        compose.onNodeWithContentDescription("Remove the downloaded catalog", substring = true).performClick()
        // The app ignores the tap while the library still reloads: tap until the catalog goes.
        compose.waitUntil(30_000) {
            runCatching { compose.onNodeWithText("Delete it now").performClick() }
            compose.onAllNodesWithText("Downloaded catalog").fetchSemanticsNodes().isEmpty()
        }
        compose.onNode(hasText(PRECIOUS, substring = true) and hasText("Not downloaded yet.")).assertExists()
    }

    /** B9: on Wi-Fi, a catalog chosen on another device is downloaded by itself. */
    @Test
    fun b9AutoDownloadChosenCatalogsOnWifi() {
        compose.dismissNotificationPrompt()
        compose.signUp("alice")
        compose.closeRecoveryCode()
        compose.goToSection("Coins catalog")
        compose.waitForText("No catalogs match")
        synchronized(standIn.server) {
            standIn.server.collections.copy(standIn.server.accounts.users.values.first().id).apply {
                catalogs["russia-precious"] = true
                revision++
            }
        }
        val manager = compose.activity.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(manager).networkCallbacks.forEach { it.onCapabilitiesChanged(manager.activeNetwork!!, wifi) }
        compose.waitUntil(60_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            compose.onAllNodesWithText("0 / 3").fetchSemanticsNodes().isNotEmpty()
        }
    }
}
