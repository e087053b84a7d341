package com.valdetec.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.valdetec.app.data.AppData
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp")
class AdminCatalogsTest {
    private val standIn = StandIn()
    private val compose = mainScreenRule()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(standIn).around(compose)

    /** J1: an administrator edits a catalog coin; the change reaches the server and comes back with the new revision. */
    @Test
    fun j1EditCatalogCoin() {
        compose.adminWithCatalog()
        compose.openSeries("Знаки зодиака")
        compose.waitForText("5109-0003")
        compose.onNode(hasText("5109-0003", substring = true) and hasClickAction()).performClick()
        compose.waitForText("Edit this coin in the catalog of coins")
        compose.onNodeWithContentDescription("Edit this coin in the catalog of coins").performClick()
        compose.waitForText("Coin name")
        compose.onNodeWithText("Coin name").performTextReplacement("Овен II")
        val saved = { standIn.server.catalogs.catalogs.values.any { c -> c.coins.values.any { it.getString("name") == "Овен II" } } }
        // A tap while the download's follow-up work runs is ignored (canStartOperation): tap again until it lands.
        compose.waitUntil(60_000) {
            saved() || (runCatching { compose.onNodeWithText("Save the changes").performScrollTo().performClick() }.isSuccess && saved())
        }
        compose.waitForText("Овен II", 60_000)
        compose.waitUntil(60_000) { compose.onAllNodes(hasText("Coin name")).fetchSemanticsNodes().isEmpty() }
        assertLibraryOffersNoUpdate()
    }

    /** J2: an administrator deletes a catalog coin; it leaves the server and the series. */
    @Test
    fun j2DeleteCatalogCoin() {
        compose.adminWithCatalog()
        compose.openSeries("Знаки зодиака")
        compose.waitForText("5109-0003")
        compose.onNode(hasText("5109-0003", substring = true) and hasClickAction()).performClick()
        compose.waitForText("Delete this coin from the catalog for all the users")
        val deleted = { standIn.server.catalogs.catalogs.values.none { "rp-5109-0003" in it.coins } }
        // As in j1: a tap while the download's follow-up work runs is ignored, so tap until it lands.
        compose.waitUntil(60_000) {
            deleted() || (runCatching { compose.onNodeWithContentDescription("Delete this coin from the catalog for all the users").performClick() }.isSuccess && deleted())
        }
        compose.waitUntil(30_000) { compose.onAllNodes(hasText("5109-0003", substring = true)).fetchSemanticsNodes().isEmpty() }
    }

    /** J3: an administrator adds, renames and deletes a series; a second series of an existing name is refused. */
    @Test
    fun j3ManageSeries() {
        compose.adminWithCatalog()
        compose.openCatalogSeries()
        openAddDialog(PRECIOUS, "The name of the coin series")
        compose.onNodeWithText("The name of the coin series").performTextReplacement("Лунный календарь")
        saveDialog("The name of the coin series")
        compose.waitForText("Лунный календарь")
        reveal("Лунный календарь")
        compose.onNodeWithContentDescription("Edit the details").performClick()
        compose.onNodeWithText("The name of the coin series").performTextReplacement("Лунный цикл")
        saveDialog("The name of the coin series")
        compose.waitForText("Лунный цикл")
        reveal("Лунный цикл")
        compose.onNodeWithContentDescription("Delete").performClick()
        // As with Save: a tap while the app still loads is ignored, so tap until the series is gone.
        compose.waitUntil(30_000) {
            runCatching { compose.onNode(hasText("Delete") and hasClickAction() and hasAnyAncestor(isDialog())).performClick() }
            compose.onAllNodes(hasText("Лунный цикл")).fetchSemanticsNodes().isEmpty()
        }
        openAddDialog(PRECIOUS, "The name of the coin series")
        compose.onNodeWithText("The name of the coin series").performTextReplacement("Знаки зодиака")
        adminSaveUntil { compose.onAllNodes(hasText("A series with this name already exists", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    /** I2: an administrator adds a planned coin; one already in the plan is refused. */
    @Test
    fun i2AddPlannedCoin() {
        compose.adminWithCatalog()
        compose.openAdmin("Add a coin to the plan")
        compose.waitForText("Year *")
        compose.onNode(hasText("Памятные монеты России") and hasClickAction()).performClick()
        compose.waitForText(PRECIOUS)
        compose.onNode(hasText(PRECIOUS) and hasClickAction()).performClick()
        compose.onNodeWithText("Year *").performTextReplacement("2026")
        compose.onAllNodes(hasText("Choose a value") and hasClickAction())[0].performClick()
        compose.waitForText("Красная книга")
        compose.onNodeWithText("Красная книга").performClick()
        compose.onNodeWithText("Name of the coin in the list *").performTextReplacement("Дальневосточный леопард")
        compose.onNode(hasText("Choose a value") and hasClickAction()).performClick()
        compose.waitForText("3 ruble coin")
        compose.onNode(hasText("3 ruble coin") and hasClickAction()).performClick()
        compose.onNodeWithText("Metal used *").performTextReplacement("Серебро 925/1000")
        compose.onNodeWithText("Mintage, pcs *").performTextReplacement("3000")
        adminSaveUntil { compose.onAllNodes(hasText("This coin is already in the release plan", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Name of the coin in the list *").performTextReplacement("Рысь")
        adminSaveUntil { standIn.server.catalogs.plans.toString().contains("Рысь") }
        compose.waitForText("Рысь", 60_000)
        compose.waitUntil(60_000) { compose.onAllNodes(hasText("Name of the coin in the list *")).fetchSemanticsNodes().isEmpty() }
        assertLibraryOffersNoUpdate()
    }

    /** I3: an administrator moves a planned coin into the catalog editor. */
    @Test
    fun i3TransferPlannedCoin() {
        synchronized(standIn.server) {
            standIn.server.catalogs.plans.first { it.getString("catalogId") == "russia-precious" }.getJSONArray("groups").put(
                JSONObject().put("title", "").put("coins", JSONArray().put(JSONObject().put("number", 5).put("name", "Рысь")
                    .put("material", "Серебро 925/1000").put("denomination", 3).put("mintageThousands", "3"))),
            )
        }
        compose.adminWithCatalog()
        compose.openLibraryCatalog()
        compose.onNodeWithText("Grouped by year").performClick()
        compose.onNodeWithText("Plan for 2026").performClick()
        compose.waitForText("Дальневосточный леопард")
        transfer("Дальневосточный леопард")
        compose.onNodeWithText("Coin name").assert(hasText("Дальневосточный леопард"))
        // A planned coin listed under no series: once one is picked, only the marks of a matched coin stay.
        val required = { compose.onAllNodes(hasText("This field is required to fill in")).fetchSemanticsNodes().size }
        val matched = required()
        compose.waitUntil(30_000) {
            if (compose.onAllNodes(hasText("Рысь")).fetchSemanticsNodes().isEmpty()) {
                compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            }
            compose.onAllNodes(hasText("Рысь")).fetchSemanticsNodes().isNotEmpty()
        }
        transfer("Рысь")
        compose.onAllNodes(hasText("Choose a value") and hasClickAction())[0].performClick()
        compose.waitForText("Select series")
        compose.onNode(hasText("Красная книга") and hasClickAction()).performClick()
        compose.waitUntil(10_000) { required() == matched }
    }

    /** J4: an administrator creates a catalog, renames it, and drags a second one above it. */
    @Test
    fun j4ManageCatalogs() {
        compose.adminSignedUp()
        compose.openAdmin("Manage the catalogs stored on this device")
        openAddDialog("Manage the catalogs stored on this device", "Name of the catalog to be shown")
        compose.onNodeWithText("Name of the catalog to be shown").performTextReplacement("Монеты Беларуси")
        saveDialog("Name of the catalog to be shown")
        compose.waitForText("Монеты Беларуси")
        reveal("Монеты Беларуси")
        compose.onNodeWithContentDescription("Edit the details").performClick()
        compose.onNodeWithText("Name of the catalog to be shown").performTextReplacement("Монеты Армении")
        saveDialog("Name of the catalog to be shown")
        compose.waitForText("Монеты Армении")
        openAddDialog("Manage the catalogs stored on this device", "Name of the catalog to be shown")
        compose.onNodeWithText("Name of the catalog to be shown").performTextReplacement("Монеты Грузии")
        saveDialog("Name of the catalog to be shown")
        compose.waitForText("Монеты Грузии")
        // A long press lifts the row; dragged one row up, it lands before the other one. A drag while the app still loads
        // is ignored, so drag until the order shows (a second move only lifts it further).
        val top = { name: String -> compose.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top }
        val moved = { top("Монеты Грузии") < top("Монеты Армении") }
        compose.waitUntil(30_000) {
            moved() || (runCatching {
                compose.onNode(hasText("Монеты Грузии") and hasClickAction()).performTouchInput {
                    down(center)
                    advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
                    moveBy(Offset(0f, -height.toFloat()))
                    up()
                }
            }.isSuccess && moved())
        }
        val stored = runBlocking { AppData.get(compose.activity).database.coins().loadCatalogs() }.map { it.name }
        assertEquals(listOf("Монеты Грузии", "Монеты Армении"), stored.filter { it in setOf("Монеты Грузии", "Монеты Армении") })
    }

    /** P1: a user suggests a new catalog; it reaches the server. */
    @Test
    fun p1SuggestCatalog() {
        compose.adminSignedUp()
        compose.goToSection("Suggest a catalog change")
        compose.onNodeWithText("A new catalog").performClick()
        compose.onNodeWithText("Suggestion title").performTextReplacement("Монеты Казахстана")
        compose.onNode(hasText("Suggest a change to the catalog") and hasClickAction()).performClick()
        compose.waitForText("Thank you!")
        assertEquals(listOf("catalog" to "Монеты Казахстана"), standIn.server.suggestions.items.values.map { it.kind to it.title })
    }

    /** P2: my suggestions list pending ones a page at a time, and reviewed ones apart. */
    @Test
    fun p2MySuggestionsPaged() {
        compose.adminSignedUp()
        for (i in 1..21) suggest("a$i", "Каталог $i", "admin", i.toLong())
        suggest("r1", "Проверенный", "admin", 30).status = "accepted"
        compose.goToSection("Profile")
        compose.onNodeWithText("Suggestions that I have sent").performScrollTo().performClick()
        compose.waitForText("Каталог 21")
        val more = hasClickAction() and hasAnyAncestor(hasScrollToNodeAction()) and !hasText("Каталог", substring = true)
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(more)
        compose.onNode(more).performClick()
        // The next page arrives after the tap: scroll until its last suggestion is there.
        compose.waitUntil(15_000) { runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Каталог 1")) }.isSuccess }
        compose.onNodeWithText("Reviewed").performClick()
        compose.waitForText("Проверенный")
    }

    /** P3: an administrator rejects another user's suggestion with a reason, then opens the author's profile. */
    @Test
    fun p3RejectSuggestionAndOpenAuthor() {
        compose.adminSignedUp()
        OtherUser(standIn.server, "bob")
        val lynx = suggest("b1", "Рысь", "bob", 5)
        compose.openAdmin("Suggestions for catalogs")
        compose.waitForText("Рысь")
        compose.onNodeWithText("Рысь").performClick()
        compose.onNodeWithText("Reject the change").performClick()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("Уже есть в каталоге")
        compose.onNodeWithText("Reject the change").performClick()
        compose.waitUntil(15_000) { synchronized(standIn.server) { lynx.status == "rejected" && lynx.rejectionReason == "Уже есть в каталоге" } }
        compose.onNodeWithText("Reviewed").performClick()
        compose.waitForText("Рысь")
        compose.onNodeWithText("Рысь").performClick()
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[0].performClick()
        compose.waitForSyncedText("Bob")
    }

    /** Arranges a suggestion sent earlier by [author]. */
    private fun suggest(id: String, title: String, author: String, createdAt: Long) = synchronized(standIn.server) {
        val account = standIn.server.accounts.users.values.first { it.username == author }
        stubs.Suggestion(id, "catalog", title, "", null, null, account, createdAt).also { standIn.server.suggestions.items[id] = it }
    }

    /**
     * Taps the add button of the top bar titled [title] until its dialog (its field [label]) shows: the button is off while
     * the app is busy. It is the bar's one unnamed button (menu and back carry a description), found beside the title (the
     * drawer's entry of that name is a button), so a screen still leaving is never hit.
     */
    private fun openAddDialog(title: String, label: String) = compose.waitUntil(30_000) {
        val add = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription) and hasAnySibling(hasText(title) and !hasClickAction())
        if (compose.onAllNodes(hasText(label)).fetchSemanticsNodes().isEmpty()) runCatching { compose.onNode(add).performClick() }
        compose.onAllNodes(hasText(label)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Taps a dialog's Save until the dialog (its field [label]) closes: a tap while the app still loads is ignored. */
    private fun saveDialog(label: String) = compose.waitUntil(30_000) {
        runCatching { compose.onNodeWithText("Save the changes").performClick() }
        compose.onAllNodes(hasText(label)).fetchSemanticsNodes().isEmpty()
    }

    /** Swipes the row [name] left until its edit and delete buttons show: a swipe while the app is busy is ignored. */
    private fun reveal(name: String) = compose.waitUntil(30_000) {
        if (compose.onAllNodes(hasContentDescription("Edit the details")).fetchSemanticsNodes().isEmpty()) {
            runCatching { compose.onNode(hasText(name) and hasClickAction()).performTouchInput { swipeLeft() } }
        }
        compose.onAllNodes(hasContentDescription("Edit the details")).fetchSemanticsNodes().isNotEmpty()
    }

    /** Back in the library, the edited catalog offers no update: the installed copy is the server's new revision. */
    private fun assertLibraryOffersNoUpdate() {
        repeat(6) {
            if (compose.onAllNodes(hasText("My catalogs of the coins")).fetchSemanticsNodes().isEmpty()) {
                compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            }
        }
        compose.waitForText("0 / 3")
        compose.onAllNodes(hasText("An update for the catalog is available")).assertCountEquals(0)
    }

    /** Opens the planned coin [name] of the plan's list and moves it into the catalog editor. */
    private fun transfer(name: String) {
        compose.onNodeWithText(name).performClick()
        compose.waitForText("Transfer to catalog")
        compose.onNodeWithText("Transfer to catalog").performClick()
        compose.waitForText("Move a planned coin to the catalog")
    }

    /** Taps Save until [done]: a tap while the download's follow-up work runs is ignored. */
    private fun adminSaveUntil(done: () -> Boolean) = compose.waitUntil(60_000) {
        done() || (runCatching { compose.onNodeWithText("Save the changes").performClick() }.isSuccess && done())
    }
}
