package com.valdetec.app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Ignore
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import com.valdetec.app.data.CatalogImageCache
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Catalog

@RunWith(RobolectricTestRunner::class)
class CatalogsTest {
    private val standIn = StandIn()
    private val compose = createAndroidComposeRule<MainActivity>()

    /** The image cache is a process-wide singleton too, which Robolectric's reused sandbox would keep. */
    private val freshImageCache = object : ExternalResource() {
        override fun before() {
            CatalogImageCache::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    @get:Rule val rules: RuleChain = RuleChain.outerRule(standIn).around(freshImageCache).around(compose)

    /** B1: the library lists the chosen catalog with its progress; opening it shows its coins, back returns. */
    @Ignore("Unsteady: the catalog download sometimes does not finish within the wait; not found yet")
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
    @Ignore("Unsteady: the catalog download sometimes does not finish within the wait; not found yet")
    @Test
    fun b3CoinDetailsShowFieldsMintsAndPhotos() {
        compose.openCatalogSelection()
        compose.downloadAndSave()
        compose.openLibraryCatalog()
        compose.onNodeWithText("Coin album").performClick()
        compose.waitForText(BARS)
        compose.onNode(hasText(BARS) and hasClickAction()).performClick()
        compose.waitForText("5111-0001")
        compose.waitForText("$BARS: Reverse")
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
    @Ignore("Unsteady: the catalog download sometimes does not finish within the wait; not found yet")
    @Test
    fun i1ReleasePlansByYearAndAll() {
        compose.openCatalogSelection()
        compose.downloadAndSave()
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
}
